/*
 * Checks the dialogs that the DialogUtils singleton opens under Robolectric. Each check shows a
 * dialog, takes it back from ShadowDialog, finds its views by resource name and clicks its
 * buttons. The listeners append one letter per callback to a shared buffer, so the final string
 * records which callbacks ran and in what order.
 */
package com.velvonex.base.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    /**
     * Each callback appends one letter, so a result such as "NP" or "pnp" encodes both which
     * buttons fired and their order. JUnit makes a new instance for each test, so the log starts
     * empty every time.
     */
    private final StringBuilder clicks = new StringBuilder();

    /**
     * Lowercase letters set this shared listener apart from the exit dialog's own listener, which
     * writes capitals.
     */
    private final CommonDialog.OnClickListener common = new CommonDialog.OnClickListener() {
        public void onNegativeClick() { clicks.append("n"); }
        public void onPositiveClick() { clicks.append("p"); }
    };

    /**
     * Resolves the id from its resource name through the dialog's own context. T is inferred from
     * an assignment target; where the result is used inline T becomes View, hence the explicit
     * TextView and Button casts.
     */
    private static <T extends View> T view(Dialog d, String id) {
        return d.findViewById(ResourceUtils.getId(d.getContext(), id));
    }

    @Test
    public void exitDialogRoutesClicksToItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.getInstance().showExitDialog(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        view(exit, "btn_positive").performClick();
        assertFalse(exit.isShowing());

        DialogUtils.getInstance().showExitDialog(activity, new ExitDialog.OnClickListener() {
            public void onNegativeClick() { clicks.append("N"); }
            public void onPositiveClick() { clicks.append("P"); }
        });
        // The exit dialog held from the first call is shown again rather than replaced, so the
        // earlier reference sees it showing.
        assertTrue(exit.isShowing());
        view(exit, "btn_negative").performClick();
        assertFalse(exit.isShowing());
        // The overload without a listener keeps the listener set above, so this click appends "P"
        // rather than nothing.
        DialogUtils.getInstance().showExitDialog(activity);
        view(exit, "btn_positive").performClick();
        assertEquals("NP", clicks.toString());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.getInstance().showExitDialog(next);
        // A different activity gets a dialog built on that activity, whose base context is the new
        // activity.
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void tipsDialogsShowTheirTextAndButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.getInstance().showSingleTipsDialog(activity, "Title", "Body", "OK", common);
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals("Title", ((TextView) view(single, "tv_title")).getText().toString());
        assertEquals("Body", ((TextView) view(single, "tv_content")).getText().toString());
        // The single-button variant hides the negative button with GONE, so the button takes no
        // layout space.
        assertEquals(View.GONE, view(single, "btn_negative").getVisibility());
        assertEquals("OK", ((Button) view(single, "btn_positive")).getText().toString());
        view(single, "btn_positive").performClick();
        assertFalse(single.isShowing());

        DialogUtils.getInstance().showTipsDialog(activity, "T2", "B2", "No", "Yes", common);
        Dialog two = ShadowDialog.getLatestDialog();
        assertEquals("No", ((Button) view(two, "btn_negative")).getText().toString());
        assertEquals(View.VISIBLE, view(two, "btn_negative").getVisibility());
        view(two, "btn_negative").performClick();
        assertFalse(two.isShowing());

        Spanned html = Html.fromHtml("read <a href=\"https://example.org/p\">terms</a>", Html.FROM_HTML_MODE_LEGACY);
        DialogUtils.getInstance().showHtmlTipsDialog(activity, "T3", html, "Refuse", "Agree", common);
        Dialog htmlDialog = ShadowDialog.getLatestDialog();
        TextView content = view(htmlDialog, "tv_content");
        // Html.fromHtml drops the tags, leaving only the link's label in the text.
        // LinkMovementMethod is what lets the link span respond to taps.
        assertEquals("read terms", content.getText().toString());
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        view(htmlDialog, "btn_positive").performClick();
        // "p" comes from the single dialog, "n" from the two-button one and the last "p" from the
        // html one.
        assertEquals("pnp", clicks.toString());
    }
}
