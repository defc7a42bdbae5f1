/*
 * Carries one log entry as plain strings: paired _ar and _en titles and messages, an id and a
 * time_sent value, with public fields and matching getters.
 */
package com.braledor.tawasul_net.Models;

public class LogModel {

    /**
     * The message arguments come English first, then Arabic, which is the reverse of the title
     * order, so callers must pass them in this exact sequence.
     */
    public LogModel(String title_ar, String title_en, String message_en, String message_ar, String id, String time_sent) {
        this.title_ar = title_ar;
        this.title_en = title_en;
        this.message_en = message_en;
        this.message_ar = message_ar;
        this.id = id;
        this.time_sent = time_sent;
    }

    public String getTime_sent() {
        return time_sent;
    }

    /**
     * Leaves every field null, so the public fields have to be assigned afterwards.
     */
    public LogModel() {
    }

    public String title_ar;
    public String title_en;
    public String message_en;
    public String message_ar;
    public String id;
    public String time_sent;

    public String getTitle_ar() {
        return title_ar;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getMessage_en() {
        return message_en;
    }

    public String getMessage_ar() {
        return message_ar;
    }

    public String getId() {
        return id;
    }


}
