/*
 * Holds relative file paths of images, fonts and one sound as string constants, plus a shared
 * static list of the subset registered for bulk unloading. initialize() refills that list from
 * constants in this class and in Paths. dispose() walks whatever the list holds at that moment and
 * hands each path to Assets.unload, so it only acts on paths put there by an earlier initialize().
 * dispose() never empties the list, so a second call without initialize() passes the same paths
 * again. Constants not added in initialize() are untouched by both methods.
 */
package com.jalbeza.app.cross_stitch.assets;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class CrossAssets {

    /**
     * final fixes only the reference: any code can still add or remove entries, and dispose()
     * unloads whatever is present when it runs. The list starts empty when the class is
     * initialized, so dispose() does nothing until initialize() has filled it.
     */
    public static final ArrayList<String> listAssetsNeedToLoad = new ArrayList<String>();

    /**
     * Passes each path to Assets.unload in insertion order. An exception from unload ends the
     * loop, leaving the later paths unpassed. The loop uses the list's iterator, so changing the
     * list from inside unload can throw ConcurrentModificationException.
     */
    public static void dispose(){
        for(String asset : listAssetsNeedToLoad){
            Assets.unload(asset);
        }
    }

    /**
     * Calling clear() first means repeated calls rebuild the list instead of accumulating
     * duplicates. The 68 adds that follow, 59 from this class and 9 from Paths, fix the order
     * dispose() later follows. The fields read here are compile-time constants, so their values
     * are present even though they are declared after the list and after this method.
     */
    public static void initialize(){
        listAssetsNeedToLoad.clear();
        listAssetsNeedToLoad.add(CrossAssets.panel);
        listAssetsNeedToLoad.add(CrossAssets.colorUp);
        listAssetsNeedToLoad.add(CrossAssets.colorDown);
        listAssetsNeedToLoad.add(CrossAssets.colorBox);
        listAssetsNeedToLoad.add(CrossAssets.options);
        listAssetsNeedToLoad.add(CrossAssets.up);
        listAssetsNeedToLoad.add(CrossAssets.down);
        listAssetsNeedToLoad.add(CrossAssets.left);
        listAssetsNeedToLoad.add(CrossAssets.right);
        listAssetsNeedToLoad.add(CrossAssets.center);
        listAssetsNeedToLoad.add(CrossAssets.redo);
        listAssetsNeedToLoad.add(CrossAssets.undo);
        listAssetsNeedToLoad.add(CrossAssets.zoomDown);
        listAssetsNeedToLoad.add(CrossAssets.zoomUp);
        listAssetsNeedToLoad.add(CrossAssets.remove);
        listAssetsNeedToLoad.add(CrossAssets.removeAuto);
        listAssetsNeedToLoad.add(CrossAssets.redPoint);
        listAssetsNeedToLoad.add(CrossAssets.done);
        listAssetsNeedToLoad.add(CrossAssets.loading);
        listAssetsNeedToLoad.add(CrossAssets.fullScreen);
        listAssetsNeedToLoad.add(CrossAssets.mistakes);
        listAssetsNeedToLoad.add(CrossAssets.remaining);
        listAssetsNeedToLoad.add(CrossAssets.procentageBox);
        listAssetsNeedToLoad.add(CrossAssets.congratulations);
        listAssetsNeedToLoad.add(CrossAssets.congratulations20);
        listAssetsNeedToLoad.add(CrossAssets.congratulations40);
        listAssetsNeedToLoad.add(CrossAssets.congratulations60);
        listAssetsNeedToLoad.add(CrossAssets.congratulationsTime);
        listAssetsNeedToLoad.add(CrossAssets.ok);
        listAssetsNeedToLoad.add(CrossAssets.fullScreenEnd);
        listAssetsNeedToLoad.add(CrossAssets.pause);
        listAssetsNeedToLoad.add(CrossAssets.save);
        listAssetsNeedToLoad.add(CrossAssets.categoryArrow);
        listAssetsNeedToLoad.add(CrossAssets.diamondsCancel);
        listAssetsNeedToLoad.add(CrossAssets.diamondsBox);
        listAssetsNeedToLoad.add(CrossAssets.diamondsBoxSmall);
        listAssetsNeedToLoad.add(CrossAssets.diamondsUnlockTemplate);
        listAssetsNeedToLoad.add(CrossAssets.Spinner);
        listAssetsNeedToLoad.add(CrossAssets.countIcon);
        listAssetsNeedToLoad.add(CrossAssets.magnifierOn);
        listAssetsNeedToLoad.add(CrossAssets.magnifierOff);
        listAssetsNeedToLoad.add(CrossAssets.hintOn);
        listAssetsNeedToLoad.add(CrossAssets.hintOff);
        listAssetsNeedToLoad.add(CrossAssets.bucketOn);
        listAssetsNeedToLoad.add(CrossAssets.bucketOff);
        listAssetsNeedToLoad.add(CrossAssets.bombOn);
        listAssetsNeedToLoad.add(CrossAssets.bombOff);
        listAssetsNeedToLoad.add(CrossAssets.optionsOn);
        listAssetsNeedToLoad.add(CrossAssets.optionsOff);
        listAssetsNeedToLoad.add(CrossAssets.brushOn);
        listAssetsNeedToLoad.add(CrossAssets.brushOff);
        listAssetsNeedToLoad.add(CrossAssets.progressBackground);
        listAssetsNeedToLoad.add(CrossAssets.progressReward);
        listAssetsNeedToLoad.add(CrossAssets.progressLastReward);
        listAssetsNeedToLoad.add(CrossAssets.progress);
        listAssetsNeedToLoad.add(CrossAssets.ad_button1);
        listAssetsNeedToLoad.add(CrossAssets.ad_button2);
        listAssetsNeedToLoad.add(CrossAssets.button_big_empty);
        listAssetsNeedToLoad.add(CrossAssets.button_small_empty);
        // The tail of the list comes from Paths, so those settings-panel and label images share
        // this unload cycle. Any new path that dispose() must hand to Assets.unload has to be
        // added somewhere in this method.
        listAssetsNeedToLoad.add(Paths.SettingsBackground);
        listAssetsNeedToLoad.add(Paths.ClearAllButton);
        listAssetsNeedToLoad.add(Paths.SaveAsJpg);
        listAssetsNeedToLoad.add(Paths.SaveToGallery);
        listAssetsNeedToLoad.add(Paths.SetAsWallpaper);
        listAssetsNeedToLoad.add(Paths.ShareAPhoto);
        listAssetsNeedToLoad.add(Paths.ShareFB);
        listAssetsNeedToLoad.add(Paths.SharePublicGallery);
        listAssetsNeedToLoad.add(Paths.NewLabelTexture);
    }

    /**
     * Each value is a relative path including folder and extension. It is the exact string
     * dispose() passes to Assets.unload, so a renamed file means editing the string here.
     */
    public static final String panel = "hud/pasek.png";
    public static final String colorUp = "hud/kolory_gora.png";
    public static final String colorDown = "hud/kolory_dol.png";
    public static final String colorBox = "hud/kolory.png";
    public static final String options = "hud/options.png";
    public static final String up = "hud/przesuwanie_gora.png";
    public static final String down = "hud/przesuwanie_dol.png";
    public static final String left = "hud/przesuwanie_lewo.png";
    public static final String right = "hud/przesuwanie_prawo.png";
    public static final String center = "hud/przesuwanie_srodek.png";
    public static final String redo = "hud/redo.png";
    public static final String undo = "hud/undo.png";
    public static final String zoomDown = "hud/zoom_minus.png";
    public static final String zoomUp = "hud/zoom_plus.png";
    public static final String remove = "hud/kasowanie.png";
    public static final String removeAuto = "hud/kasowanie_auto.png";
    public static final String redPoint = "hud/kropka_czerwona.png";
    public static final String done = "hud/kolor_wyczerpany.png";
    /**
     * circle and circleBack sit among the registered images but are not added in initialize(), so
     * dispose() never passes them on.
     */
    public static final String circle = "hud/circleColor.png";
    public static final String circleBack = "hud/circleBack.png";
    /**
     * Unlike its hud/ neighbours, this one is a .jpg under mini_games/; it is still registered in
     * initialize().
     */
    public static final String loading = "mini_games/loading.jpg";
    public static final String fullScreen = "hud/fullScreen.png";
    public static final String mistakes = "hud/mistakes.png";
    public static final String remaining = "hud/remaining.png";
    public static final String procentageBox = "hud/procenty_box.png";
    public static final String congratulations = "hud/congratulations.png";
    public static final String congratulations20 = "hud/congratulations20.png";
    public static final String congratulations40 = "hud/congratulations40.png";
    public static final String congratulations60 = "hud/congratulations60.png";
    public static final String congratulationsTime = "hud/congratulationsTime.png";
    public static final String ok = "hud/OK.png";
    public static final String fullScreenEnd = "hud/fullScreenEnd.png";
    /**
     * None of the font paths is in the list. The mixed extension case (.ttf, .TTF, .OTF) must
     * match the files exactly, because file lookup may be case-sensitive.
     */
    public static final String font = "hud/font/font.ttf";
    public static final String cayetano = "hud/font/CAYETNRB.TTF";
    public static final String arial = "hud/font/arial.ttf";
    public static final String pixel = "hud/font/pixel.OTF";
    public static final String diamondsFont = "hud/font/RifficFree-Bold.ttf";
    /**
     * The back_* images, like the tutorial, dialog and subscription entries further down, are
     * constants only and are left out of initialize().
     */
    public static final String item_back_left = "hud/back_left.png";
    public static final String item_back_middle = "hud/back_middle.png";
    public static final String item_back_left_selected = "hud/back_left_selected.png";
    public static final String item_back_middle_selected = "hud/back_middle_selected.png";
    public static final String pause = "hud/pause.png";
    public static final String save = "hud/save.png";
    public static final String categoryArrow = "hud/category_arrow.png";
    public static final String diamondsCancel = "diamonds/cancel.png";
    public static final String diamondsBox = "diamonds/diamonds_box.png";
    public static final String diamondsBoxSmall = "diamonds/diamonds_box_small.png";
    public static final String diamondsUnlockTemplate = "diamonds/unlock_template.png";
    public static final String Spinner = "ui/spin.png";
    public static final String countIcon = "hud/count.png";
    /**
     * The On/Off pairs map to numbered button files with a and b suffixes, and the numbers do not
     * follow declaration order. For example, magnifierOn uses 01, optionsOn 02, hintOn 03 and
     * brushOn 06, so look each pair up by name rather than by position.
     */
    public static final String magnifierOn = "hud/button_01a.png";
    public static final String magnifierOff = "hud/button_01b.png";
    public static final String hintOn = "hud/button_03a.png";
    public static final String hintOff = "hud/button_03b.png";
    public static final String bucketOn = "hud/button_04a.png";
    public static final String bucketOff = "hud/button_04b.png";
    public static final String bombOn = "hud/button_05a.png";
    public static final String bombOff = "hud/button_05b.png";
    public static final String optionsOn = "hud/button_02a.png";
    public static final String optionsOff = "hud/button_02b.png";
    public static final String brushOn = "hud/button_06a.png";
    public static final String brushOff = "hud/button_06b.png";
    public static final String progressBackground = "hud/progress_background.png";
    public static final String progressReward = "hud/progress_reward.png";
    public static final String progressLastReward = "hud/progress_last_reward.png";
    public static final String progress = "hud/progress.png";
    public static final String tutorialCursor1 = "ui/tutorial/lapka_01.png";
    public static final String tutorialCursor2 = "ui/tutorial/lapka_02.png";
    public static final String tutorialCursor3 = "ui/tutorial/lapka_03.png";
    public static final String tutorialSkip = "ui/tutorial/skip.png";
    public static final String tutorialBanner = "ui/tutorial/banner.png";
    public static final String tutorialBorder = "ui/tutorial/border.png";
    public static final String tutorialPan = "ui/tutorial/oneFinger.png";
    public static final String tutorialMoveOne = "ui/tutorial/moveOneFinger.png";
    public static final String tutorialMoveTwo = "ui/tutorial/moveTwoFinger.png";
    public static final String tutorialTap = "ui/tutorial/tap.png";
    public static final String tutorialEnd = "ui/tutorial/end.png";
    public static final String back_90 = "hud/back_90.png";
    public static final String back_210 = "hud/back_210.png";
    public static final String checked = "hud/checked.png";
    public static final String color_square = "hud/color_circle.png";
    public static final String maskTexture = "ui/mask.png";
    public static final String lockTexture = "hud/star1.png";
    public static final String cancel_sub = "ui/subscription/cancel_sub.png";
    /**
     * fanfare is the only sound here and is a bare file name with no folder part.
     */
    public static final String fanfare = "fanfare.mp3";
    public static final String buy_paint_bucket = "ui/bucketDialog/buy_paint_bucket.png";
    public static final String buy_paint_bucket_unlimited = "ui/bucketDialog/buy_paint_bucket_unlimited.png";
    public static final String buy_paint_bomb = "ui/bucketDialog/buy_paint_bomb.png";
    public static final String buy_paint_bomb_unlimited = "ui/bucketDialog/buy_paint_bomb_unlimited.png";
    public static final String hint_background = "ui/bucketDialog/watch_buy_01_box.png";
    public static final String hint_yes = "ui/bucketDialog/watch_buy_01_yes.png";
    public static final String hint_no = "ui/bucketDialog/watch_buy_01_no.png";
    public static final String hint_ok = "ui/bucketDialog/watch_buy_01_ok.png";
    /**
     * sub_background holds the same string as Paths.InappBackground, so both names refer to one
     * file until one of them is edited.
     */
    public static final String sub_background = "ui/subscription/sub_background_new.png";
    public static final String sub_button = "ui/subscription/sub_button.png";
    public static final String sub_info = "ui/subscription/sub_info.png";
    public static final String sub_info_box = "ui/subscription/sub_info_box.png";
    public static final String get_all_picture = "ui/get_all_picture.png";
    public static final String sub_exit = "ui/subscription/sub_exit_button.png";
    /**
     * Paths.sub_time_label has the same simple name but points into ui/diamonds_views/. Which file
     * a caller gets depends on the type it qualifies the name with.
     */
    public static final String sub_time_label = "ui/subscription/sub_time_label.png";
    public static final String sub_offer_text_30 = "ui/subscription/sub_offer_text_30.png";
    public static final String sub_offer_text_50 = "ui/subscription/sub_offer_text_50.png";
    public static final String whiteLine = "ui/subscription/whiteLine.png";
    /**
     * These last four images are the final entries this class registers in initialize().
     */
    public static final String ad_button1 = "ui/ad_button1.png";
    public static final String ad_button2 = "ui/ad_button2.png";
    public static final String button_big_empty = "ui/button_big_empty.png";
    public static final String button_small_empty = "ui/button_small_empty.png";

    /**
     * STAR_CHECKED is not in the list, so neither initialize() nor dispose() covers it.
     */
    public static final String STAR_CHECKED = "rate_dialog/star_checked.png";

}
