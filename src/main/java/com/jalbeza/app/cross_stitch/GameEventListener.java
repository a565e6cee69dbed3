/*
 * Declares the callbacks that the shared game code uses to reach the host platform. These cover
 * storage checks, saving thumbnails and XML for a PlayScreen, analytics logging, ads and rewards,
 * downloads, the diamond balance, purchases, dialogs and toasts, and flags such as premium,
 * subscription or tester state. Game receives an implementation in its constructor and passes it
 * to ScreenManager.initialize in create. The interface holds no state, so what each method does
 * and on which thread it runs is left to the implementation.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.jalbeza.app.cross_stitch.actors.DiamondsActor;
import com.jalbeza.app.cross_stitch.listeners.AdRewardActionListener;
import com.jalbeza.app.cross_stitch.listeners.DownloadListener;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

import java.util.List;

public interface GameEventListener {
    float megabytesAvailable();

    void openDownloadActivity(String id);

    void showToastText(String text);

    /**
     * saveXML takes the flags of PlayScreen.save; saveThumbnail's last flag says whether a gallery
     * icon exists.
     */
    void saveThumbnail(PlayScreen playScreen, FileHandle map, Pixmap pmap, boolean closeScreen, boolean savePic, boolean galleryIconExists);

    void saveXML(PlayScreen playScreen, boolean closeMap, boolean saveEnd, boolean savePic);

    void addNewPaint();

    void logScreenName(String screenName);

    void logLocalGalleryEvent(String name);

    void logFreeDiamondsEvents(String name);

    void logProgressStarted(String mapName, int percental);

    void addPhotoToGallery(String filePath, boolean sharePhone, boolean shareFacebook, boolean saveToGallery);

    boolean canShowAppRater();

    void logProgressFinished(String mapName);

    boolean isPremium();

    boolean isBannerVisible();

    int getBannerHeight();

    void logAppRaterShowDialog();

    void logAppRaterClickYes();

    void logAppRaterClickNo();

    void logAppRaterClickDontShow();

    /**
     * All three reward methods take an AdRewardActionListener, which the implementation receives
     * for that reward flow.
     */
    void checkAdRewards(AdRewardActionListener rewardListener);

    void showAdRewardWithAction(AdRewardActionListener rewardListener);

    void showProgressBar(boolean show, String text);

    void loadAdRewards(AdRewardActionListener rewardListener);

    void showProgressDialog();

    void hideProgressDialog();

    /**
     * downloadFile takes the ChooseMapNew screen that requests it, a list of file names and a
     * string, while saveDownloadedFile takes raw bytes, a zip name and a DownloadListener.
     */
    void downloadFile(ChooseMapNew parent, List<String> filesToDownload, String prgImage);

    void saveDownloadedFile(byte[] data, String downloadedZip, DownloadListener downloadListener);

    void setDiamonds(int diamonds);

    int getDiamonds();

    void initiatePurchaseFlow(String item, String type);

    void launchPurchaseFlow(String item, DiamondsActor actor);

    /**
     * There are two overloads: this one takes a flag and an ActionInterface, and the no-argument
     * form below takes neither.
     */
    void showIterstitialWithAction(boolean show, ActionInterface actionInterface);

    void showIterstitialWithAction();

    void setWallpaper();

    void checkHowCancelSub();

    void supportContact();

    void showIterstitialBack(PlayScreen playScreen, boolean useAlertDialog);

    void showDownloadDialog(String title, String url, CategoryScreen categoryScreen);

    void showFBDialog(PlayScreen playScreen);

    String getDeviceLocale();

    boolean isSubscription();

    boolean isTester();


    void sendErrorEvent(Exception e);

    void logCategorySelectEvent(String categoryName);
}
