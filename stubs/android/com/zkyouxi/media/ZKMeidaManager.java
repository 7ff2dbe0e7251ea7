/*
 * Stand-in for the media/ad attribution reporting SDK (an outside SDK that can't be had): it
 * records the register reports, in order, and drops pay reports, sending nothing anywhere.
 */
package com.zkyouxi.media;

import com.zkyouxi.media.bean.MediaPayInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZKMeidaManager {

    private static final ZKMeidaManager INSTANCE = new ZKMeidaManager();

    /** Every register report ({type, account}). */
    public final List<String[]> registers = new CopyOnWriteArrayList<>();

    public static ZKMeidaManager getSingleInstance() {
        return INSTANCE;
    }

    public void register(String[] info) {
        registers.add(info);
    }

    public void pay(MediaPayInfo info) {
    }
}
