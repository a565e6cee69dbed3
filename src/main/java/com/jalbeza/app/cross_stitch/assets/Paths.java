/*
 * Collects path strings as interface constants, which are implicitly public, static and final, so
 * callers read them as Paths.X or through an implementing class. Three kinds appear: strings
 * starting with the Android/data folder, strings starting with /CrossStitch/, and relative asset
 * paths with folder and extension. Only TempPath and ThumbnailsExternal are built from another
 * constant. CrossAssets.initialize() registers a few of the asset paths for unloading; the rest
 * are plain names.
 */
package com.jalbeza.app.cross_stitch.assets;

public interface Paths {
    /**
     * The trailing slash lets TempPath and ThumbnailsExternal append a folder name without adding
     * a separator. Unlike the /CrossStitch/ entries, it has no leading slash.
     */
    String RootDirectory = "Android/data/com.jalbeza.app.cross_stitch/files/";
    /**
     * Evaluates to "Android/data/com.jalbeza.app.cross_stitch/files/.temp/".
     */
    String TempPath = RootDirectory + ".temp/";
    /**
     * WallpaperPath names a file without an extension, unlike its three .png neighbours in the
     * same folder.
     */
    String WallpaperPath = "/CrossStitch/wallpaper/wallpaper";
    String PrintPath = "/CrossStitch/wallpaper/crossStitchPrint.png";
    String SharePath = "/CrossStitch/wallpaper/crossStitchShare.png";
    String TemplateGalleryPath = "/CrossStitch/wallpaper/crossStitchGallery.png";

    String AppraterButton = "ui/dialog/button_rate.png";
    String AppraterDialog = "ui/dialog/background_rate.png";

    /**
     * Each painting folder ends with a slash, so a file name can be appended directly.
     * DownloadedPaintings and MapsPath hold the same string, the parent of all these folders.
     */
    String AutumnPicturePath = "/CrossStitch/.paintings/autumn/";
    String ChristmasPicturePath = "/CrossStitch/.paintings/christmas/";
    String CartoonPicturePath = "/CrossStitch/.paintings/cartoon/";
    String FlowerPicturePath = "/CrossStitch/.paintings/flowers/";
    String Flower2PicturePath = "/CrossStitch/.paintings/flowers2/";
    String SkullPicturePath = "/CrossStitch/.paintings/skull/";
    String LandscapePicturePath = "/CrossStitch/.paintings/landscape/";
    String AnimalsPicturePath = "/CrossStitch/.paintings/animals/";
    String FruitsPicturePath = "/CrossStitch/.paintings/fruits/";
    String WinterPicturePath = "/CrossStitch/.paintings/winter/";
    String EasterPicturePath = "/CrossStitch/.paintings/easter/";
    String ValentinesPicturePath = "/CrossStitch/.paintings/valentines/";
    String ChildrenPicturePath = "/CrossStitch/.paintings/children/";
    String FoodPicturePath = "/CrossStitch/.paintings/food/";
    String OthersPicturePath = "/CrossStitch/.paintings/other/";
    String DownloadedPaintings = "/CrossStitch/.paintings/";

    /**
     * This repeats the RootDirectory text literally instead of concatenating it, so editing
     * RootDirectory does not move this folder.
     */
    String DownloadedMapsPath = "Android/data/com.jalbeza.app.cross_stitch/files/download/";
    String CustomMapsPath = "/CrossStitch/customMaps/";
    String ExternalThumbnails = "/CrossStitch/.thumbnails/";
    /**
     * Thumbnail folders follow the painting categories, but the names are not always identical:
     * flower paintings live in flowers/ while their thumbnails use flower/. So one path cannot be
     * derived from the other just by swapping the parent folder.
     */
    String AutumnThumbnailsPath = "/CrossStitch/.thumbnails/autumn/";
    String ChristmasThumbnailsPath = "/CrossStitch/.thumbnails/christmas/";
    String CartoonThumbnailsPath = "/CrossStitch/.thumbnails/cartoon/";
    String FlowerThumbnailsPath = "/CrossStitch/.thumbnails/flower/";
    String SkullThumbnailsPath = "/CrossStitch/.thumbnails/skull/";
    String LandscapeThumbnailsPath = "/CrossStitch/.thumbnails/landscape/";
    String AnimalsThumbnailsPath = "/CrossStitch/.thumbnails/animals/";
    String FruitsThumbnailsPath = "/CrossStitch/.thumbnails/fruits/";
    String WinterThumbnailsPath = "/CrossStitch/.thumbnails/winter/";
    String EasterThumbnailsPath = "/CrossStitch/.thumbnails/easter/";
    String ValentinesThumbnailsPath = "/CrossStitch/.thumbnails/valentines/";
    String ChildrenThumbnailsPath = "/CrossStitch/.thumbnails/children/";
    String FoodThumbnailsPath = "/CrossStitch/.thumbnails/food/";
    String OthersThumbnailsPath = "/CrossStitch/.thumbnails/other/";
    String CustomThumbnailsPath = "/CrossStitch/.thumbnails/custom/";
    /**
     * Built from RootDirectory, this differs from ExternalThumbnails above, which starts at
     * /CrossStitch/. The two names are close but point to different trees.
     */
    String ThumbnailsExternal = RootDirectory + ".thumbnails/";
    String MapsPath = "/CrossStitch/.paintings/";

    String CategoriesBackground = "categories/categories_background1.jpg";

    String FreeDiamonds01 = "ui/diamonds_views/free_diamonds_01.png";
    String FreeDiamonds02 = "ui/diamonds_views/free_diamonds_02.png";
    String GetDiamonds01 = "ui/diamonds_views/get_diamonds_01.png";
    String GetDiamonds02 = "ui/diamonds_views/get_diamonds_02.png";
    String GetDiamonds03 = "ui/diamonds_views/get_diamonds_03.png";
    String GetDiamonds04 = "ui/diamonds_views/get_diamonds_04.png";
    String GetDiamonds05 = "ui/diamonds_views/get_diamonds_05.png";
    String GetDiamonds06 = "ui/diamonds_views/get_diamonds_06.png";
    String LabelGetDiamonds = "ui/diamonds_views/napis_get_diamonds.png";
    String LabelFreeDiamonds = "ui/diamonds_views/napis_free_diamonds.png";
    /**
     * NewLabelTexture sits directly under ui/ rather than ui/diamonds_views/. It is one of the
     * Paths entries registered by CrossAssets.initialize().
     */
    String NewLabelTexture = "ui/new_label.png";
    String ExitButtonDiamondsWindow = "ui/diamonds_views/panel_x.png";
    String DiamondsCounter = "ui/diamonds_views/diamonds_counter_01.png";
    String DiamondsCounter2 = "ui/diamonds_views/diamonds_counter_02.png";
    String UnlockTemplateWindowBackground = "ui/diamonds_views/unlock_template_01_box.png";
    String sub_time_label = "ui/diamonds_views/sub_time_label.png";
    String extra_30 = "ui/diamonds_views/extra_30.png";
    String extra_50 = "ui/diamonds_views/extra_50.png";

    String LoadingImages = "ui/loading.png";

    /**
     * The particle entries mix forms: two names have no extension, three end in .part, and
     * PARTICLES_PARTICLE is just the parent folder of the others.
     */
    String PARTICLES_CONFETTI = "particles/confetti";
    String PARTICLES_STARS = "particles/stars.part";
    String PARTICLES_STARS_UNLOCK = "particles/starsUnlock.part";
    String PARTICLES_STARS_WHITE = "particles/starsWhite.part";
    String PARTICLES_STARS_GIFT = "particles/stars_particles";
    String PARTICLES_PARTICLE = "particles";

    String ContactButon = "ui/contact_button.png";
    String AddIcon = "ui/addIcon.png";
    String Empty = "ui/empty.png";
    String MoreIcon = "ui/seeMore.png";
    String CancelButton = "ui/cancelButton.png";
    String SaveButton = "ui/saveButton.png";

    String Frame = "ui/frame.9.png";

    /**
     * SettingsBackground, ClearAllButton and the six save and share images below are registered by
     * CrossAssets.initialize(). SaveProgress, Print and NoAds, though in the same folder, are not.
     */
    String SettingsBackground = "ui/settings/settings_background.png";
    String ClearAllButton = "ui/settings/clear_all_4.png";
    String SaveProgress = "ui/settings/save_progress.png";

    String SaveAsJpg = "ui/settings/save_as_jpg.png";
    String SaveToGallery = "ui/settings/save_to_gallery.png";
    String SetAsWallpaper = "ui/settings/set_as_wallpaper1.png";
    String ShareAPhoto = "ui/settings/share_a_photo.png";
    String ShareFB = "ui/settings/share_fb.png";
    String SharePublicGallery = "ui/settings/share_public_gallery.png";

    String Print = "ui/settings/torba4_96.png";
    String NoAds = "ui/settings/no_ads_96.png";

    String ButtonBackiOS = "ios/ios_back.png";
    String ButtonHome = "ios/home.png";
    String ButtonHomeChecked = "ios/home_2.png";

    String TrashButtonUp = "ui/trashUp.png";
    String TrashButtonDown = "ui/trash.png";
    String TemplateTmpIcon = "ui/temp_icon.jpg";

    String DailyReward = "ui/diamonds_views/daily_reward_box1.png";
    String RewardExitButton = "ui/diamonds_views/daily_reward_x.png";
    String RewardOKButton = "ui/diamonds_views/daily_reward_ok.png";
    String RewardX2Button = "ui/diamonds_views/daily_reward_rewardx2.png";
    String RewardChecked = "ui/diamonds_views/daily_reward_check.png";
    /**
     * The day number in each name matches the file, so day n maps to daily_reward_day n in
     * ui/diamonds_views/.
     */
    String RewardDay1 = "ui/diamonds_views/daily_reward_day1.png";
    String RewardDay2 = "ui/diamonds_views/daily_reward_day2.png";
    String RewardDay3 = "ui/diamonds_views/daily_reward_day3.png";
    String RewardDay4 = "ui/diamonds_views/daily_reward_day4.png";
    String RewardDay5 = "ui/diamonds_views/daily_reward_day5.png";
    String RewardDay6 = "ui/diamonds_views/daily_reward_day6.png";
    String RewardDay7 = "ui/diamonds_views/daily_reward_day7.png";
    String DoubleDailyReward = "ui/diamonds_views/watch_ad_01_box1.png";
    String DoubleDailyRewardButton = "ui/diamonds_views/watch_ad_01_box2.png";

    /**
     * InappBackground points into ui/subscription/, while the other Inapp entries use
     * inapp_screen/.
     */
    String InappBackground = "ui/subscription/sub_background_new.png";
    String InappButton1 = "inapp_screen/button1.png";
    String InappButton2 = "inapp_screen/button2.png";
    String InappButton3 = "inapp_screen/button3.png";
    String InappButtonAD = "inapp_screen/buttonAD.png";
    String InappIcon = "inapp_screen/icon.png";

    String InappBadge = "inapp_screen/badge.png";
    String InappBadgeSound = "inapp_screen/badgeSound.mp3";

    String ekran_kupna_05_box_1 = "ui/subscription/ekran_kupna_01_box1.png";
    String ekran_kupna_05_box_2 = "ui/subscription/ekran_kupna_01_box2.png";
    String ekran_kupna_05_box_3 = "ui/subscription/ekran_kupna_01_box3.png";

    /**
     * Easter and Valentines premium images use easter.png and love.png without a _premium suffix.
     * Flowers is the only category with two premium images.
     */
    String ChristmasPremiumCategory = "categories/christmas_premium.png";
    String FlowersPremiumCategory = "categories/flowers_premium.png";
    String FlowersPremium2Category = "categories/flowers_premium2.png";
    String AnimalsPremiumCategory = "categories/animals_premium.png";
    String EasterPremiumCategory = "categories/easter.png";
    String ValentinesDayPremiumCategory = "categories/love.png";

    String WinterCategory = "categories/winter.png";
    String FlowersCategory = "categories/flowers1.png";
    String AutumnCategory = "categories/autumn.png";
    String SkullsCategory = "categories/skulls1.png";
    String FruitsCategory = "categories/fruits.png";
    String AnimalsCategory = "categories/animals1.png";
    String LandscapesCategory = "categories/landscapes1.png";
    String ChildrenCategory = "categories/children.png";
    String CartoonsCategory = "categories/cartoons1.png";
    String FoodCategory = "categories/food.png";
    String OthersCategory = "categories/others1.png";
    String CustomCategory = "categories/custom1.png";

    /**
     * DialogSkin and DialogSkinAtlas share the base name dialog_skin, pairing the JSON with its
     * .atlas; keep them matched when renaming.
     */
    String DefaultSkin = "ui/uiskin.json";
    String DefaultSkinApprater = "ui/skinApprater.json";
    String DialogSkin = "ui/dialog_skin.json";
    String DialogSkinAtlas = "ui/dialog_skin.atlas";
}
