/*
 * Immutable description of one pop layer: its dialog, URL, priority and optional server metadata.
 * It is built only through the nested Builder. The builder ties the dialog's dismiss event to
 * PopLayerManager.onPopLayerDismiss. add() hands the finished layer to the manager for its
 * context.
 */
package com.velvonex.base.widget.poplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class PopLayer {

    private final Context mContext;
    /**
     * Stays 0 when the layer was built without server metadata.
     */
    private final int mPopLayerId;
    /**
     * PopLayerAction sets this to the layer's index in the incoming URL array.
     */
    private final int mPopLayerPriority;
    /**
     * Its dismiss listener was installed by Builder.setPopLayerDialog to notify PopLayerManager.
     */
    private final Dialog mPopLayerDialog;
    private final String mPopLayerUrl;

    /**
     * This field and the ones below come only from server metadata; otherwise they keep Java
     * defaults, 0 or null.
     */
    private final int mPopLayerFrequency;
    private final int mPopLayerInterval;
    private final int mPopLayerScene;
    private final int mPopLayerForm;
    private final int mPopLayerIsClose;
    private final String mPopLayerTitle;
    private final String mPopLayerJumpPath;

    /**
     * Copies every builder field once, so later builder calls do not change this instance.
     */
    public PopLayer(Builder builder) {
        mContext = builder.mContext;
        mPopLayerId = builder.mPopLayerId;
        mPopLayerPriority = builder.mPopLayerPriority;
        mPopLayerDialog = builder.mPopLayerDialog;
        mPopLayerUrl = builder.mPopLayerUrl;

        mPopLayerFrequency = builder.mPopLayerFrequency;
        mPopLayerInterval = builder.mPopLayerInterval;
        mPopLayerScene = builder.mPopLayerScene;
        mPopLayerForm = builder.mPopLayerForm;
        mPopLayerIsClose = builder.mPopLayerIsClose;
        mPopLayerTitle = builder.mPopLayerTitle;
        mPopLayerJumpPath = builder.mPopLayerJumpPath;
    }

    public Context getContext() {
        return mContext;
    }

    public int getPopLayerId() {
        return mPopLayerId;
    }

    public int getPopLayerPriority() {
        return mPopLayerPriority;
    }

    public Dialog getPopLayerDialog() {
        return mPopLayerDialog;
    }

    public String getPopLayerUrl() {
        return mPopLayerUrl;
    }

    public int getPopLayerFrequency() {
        return mPopLayerFrequency;
    }

    public int getPopLayerInterval() {
        return mPopLayerInterval;
    }

    public int getPopLayerScene() {
        return mPopLayerScene;
    }

    public int getPopLayerForm() {
        return mPopLayerForm;
    }

    public int getPopLayerIsClose() {
        return mPopLayerIsClose;
    }

    public String getPopLayerTitle() {
        return mPopLayerTitle;
    }

    public String getPopLayerJumpPath() {
        return mPopLayerJumpPath;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public void add() {
        // Queues this layer in the PopLayerManager for its context. PopLayerAction calls it only
        // after every layer in a batch has answered.
        PopLayerManager.getInstance(mContext).addPopLayer(this);
    }

    @Override
    public String toString() {
        // Leaves out context, form, close flag, title and jump path.
        return "PopLayer{" +
                "mPopLayerId=" + mPopLayerId +
                ", mPopLayerPriority=" + mPopLayerPriority +
                ", mDialog=" + mPopLayerDialog +
                ", mPopLayerUrl='" + mPopLayerUrl + '\'' +
                ", mPopLayerFrequency=" + mPopLayerFrequency +
                ", mPopLayerInterval=" + mPopLayerInterval +
                ", mPopLayerScene=" + mPopLayerScene +
                '}';
    }

    /**
     * Fluent builder; any setter not called leaves its field at 0 or null.
     */
    public static class Builder {

        private Context mContext;
        private int mPopLayerId;
        private int mPopLayerPriority;
        private Dialog mPopLayerDialog;
        private String mPopLayerUrl;
        private int mPopLayerFrequency;
        private int mPopLayerInterval;
        private int mPopLayerScene;
        private int mPopLayerForm;
        private int mPopLayerIsClose;
        private String mPopLayerTitle;
        private String mPopLayerJumpPath;

        /**
         * Private, so builders come only from getBuilder.
         */
        private Builder() {
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setPopLayerId(int popLayerId) {
            mPopLayerId = popLayerId;
            return this;
        }

        public Builder setPopLayerPriority(int popLayerPriority) {
            mPopLayerPriority = popLayerPriority;
            return this;
        }

        /**
         * Needs a non-null dialog, or setOnDismissListener throws NullPointerException. The
         * listener replaces any dismiss listener already on the dialog. It reads mContext at
         * dismiss time, so setContext may come before or after this call.
         */
        public Builder setPopLayerDialog(Dialog popLayerDialog) {
            mPopLayerDialog = popLayerDialog;
            mPopLayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PopLayerManager.getInstance(mContext).onPopLayerDismiss();
                }
            });
            return this;
        }

        public Builder setPopLayerUrl(String popLayerUrl) {
            mPopLayerUrl = popLayerUrl;
            return this;
        }

        public Builder setPopLayerFrequency(int popLayerFrequency) {
            mPopLayerFrequency = popLayerFrequency;
            return this;
        }

        public Builder setPopLayerInterval(int popLayerInterval) {
            mPopLayerInterval = popLayerInterval;
            return this;
        }

        public Builder setPopLayerScene(int popLayerScene) {
            mPopLayerScene = popLayerScene;
            return this;
        }

        public Builder setPopLayerForm(int popLayerForm) {
            mPopLayerForm = popLayerForm;
            return this;
        }

        public Builder setPopLayerIsClose(int popLayerIsClose) {
            mPopLayerIsClose = popLayerIsClose;
            return this;
        }

        public Builder setPopLayerTitle(String popLayerTitle) {
            mPopLayerTitle = popLayerTitle;
            return this;
        }

        public Builder setPopLayerJumpPath(String popLayerJumpPath) {
            mPopLayerJumpPath = popLayerJumpPath;
            return this;
        }

        /**
         * Each call returns a new PopLayer from the builder's current values.
         */
        public PopLayer build() {
            return new PopLayer(this);
        }

    }

}
