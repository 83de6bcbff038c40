/*
 * Holds permission choices for one host: an id, host, title and ten integer codes, which getters
 * read back as a Status through ToSatus. Setters store the raw codes without checks, and getters
 * convert them on each call. So any stored value outside 0 to 2 reads back as ask.
 */
package com.norvanex.modulebase.events;

public class PowerBean {
    /**
     * The no-argument constructor leaves id at -1. Every code starts at 2 (ask) except out, which
     * starts at 0 (allow).
     */
    int id = -1;
    int app = 2;
    int download = 2;
    int audio = 2;
    int alert = 2;
    int video = 2;
    int copy = 2;
    int out = 0;
    int pace = 2;
    int fir = 2;
    int two = 2;
    String host;
    String title;


    public PowerBean() {
    }

    /**
     * Audio is not a parameter, so a bean built here keeps audio at its default of 2 (ask).
     */
    public PowerBean(int mid, String mhost, String mtitle, int date, int mapp, int malert, int mvideo, int mcopy, int mout, int mpace, int mdownload,int mfir,int mtwo) {
        this.id = mid;
        this.host = mhost;
        this.title = mtitle;
        this.app = mapp;

        this.alert = malert;
        this.video = mvideo;
        this.copy = mcopy;
        this.out = mout;
        this.pace = mpace;
        this.download = mdownload;
        this.fir=mfir;
        this.two=mtwo;
    }

    /**
     * Declared in the order deny, ask, allow, which does not match the stored codes 0 allow, 1
     * deny, 2 ask. For example, ordinal() of allow is 2, but as a code 2 means ask, so convert
     * only through ToSatus.
     */
    public enum Status {
        deny,
        ask,
        allow
    }

    public Status getDownload() {
        return ToSatus(download);
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public String getTitle() {
        return title;
    }

    public Status getApp() {
        return ToSatus(app);
    }

    public void setApp(int app) {
        this.app = app;
    }


    public Status getAlert() {
        return ToSatus(alert);
    }

    /**
     * Maps a stored code to a Status: 0 gives allow, 1 gives deny and 2 gives ask. Any other
     * value, such as -1 or 5, falls out of the switch and also gives ask.
     */
    private Status ToSatus(int code) {
        switch (code) {
            case 0:
                return Status.allow;
            case 1:
                return Status.deny;
            case 2:
                return Status.ask;

        }
        return Status.ask;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }


    public void setVideo(int video) {
        this.video = video;
    }


    public Status getCopy() {
        return ToSatus(copy);
    }

    public void setCopy(int copy) {
        this.copy = copy;
    }

    public Status getOut() {
        return ToSatus(out);
    }

    public void setOut(int out) {
        this.out = out;
    }

    public Status getPace() {
        return ToSatus(pace);
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public Status getFir() {
        return ToSatus(fir);
    }

    public void setFir(int fir) {
        this.fir = fir;
    }

    public Status getTwo() {
        return ToSatus(two);
    }

    public void setTwo(int two) {
        this.two = two;
    }

    public Status getAudio() {
        return ToSatus(audio);
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }
}
