/*
 * Declares the menu controller's contract: one-time init, show and dismiss, day and night
 * restyling, and a global callback that can be set and read back. The nested CallBack lists the
 * browser actions the menu can ask for.
 */
package browser.utils;

import android.view.View;

public interface ResideUtilImpl {
    boolean isResideShow();

    void changetoLight();

    void changetoNight();

    void destory();

    void show();

    void setViewChange();

    void initRoot();

    void init();

    View getRootView();

    void setCallBack(CallBack cb);

    CallBack getGlobeCb();

    void translate();

    void checkHaveInputs();

    void dismiss();

    void updateAd();

    void alwayLight();

    void setHandActive(boolean b);

    /**
     * ResideSimpleUtil calls only translateMode directly and hands the whole callback to
     * CustomBox.
     */
    public static interface CallBack {

        void viewSource();

        void cancelAutoScroll();

        void update(boolean update);

        void webread();

        void hideBg();

        void showBg();

        void autoMode();

        void pdf();

        void saveInput();

        void startScroll(int autotime);

        void startChangeSingleUa();

        void bigBong();

        void coreChange();

        void translateMode();
    }
}
