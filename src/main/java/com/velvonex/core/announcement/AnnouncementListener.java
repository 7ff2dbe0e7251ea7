package com.velvonex.core.announcement;

/** Told once the game notice is closed, or at once when there is none; login goes on from here. */
public interface AnnouncementListener {
    void onAnnouncementClosed();
}
