/*
 * Stand-in for the media/ad attribution reporting SDK (an outside SDK that can't be had): it
 * records what the app reports to it, in order, instead of sending it anywhere.
 */
package com.zkyouxi.media;

import com.zkyouxi.media.bean.MediaPayInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZKMeidaManager {

    private static final ZKMeidaManager INSTANCE = new ZKMeidaManager();

    /** Every register report ({type, account}). */
    public final List<String[]> registers = new CopyOnWriteArrayList<>();
    /** Every pay report. */
    public final List<MediaPayInfo> pays = new CopyOnWriteArrayList<>();

    public static ZKMeidaManager getSingleInstance() {
        return INSTANCE;
    }

    public void register(String[] info) {
        registers.add(info);
    }

    public void pay(MediaPayInfo info) {
        pays.add(info);
    }
}
