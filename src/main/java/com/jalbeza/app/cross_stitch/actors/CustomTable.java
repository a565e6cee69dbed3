/*
 * Shows one downloadable template, whose thumbnail is loaded lazily the first time the table is
 * drawn. draw calls downloadAndSetIcon once. That method looks for the file under the external
 * thumbnails folder, downloads it when absent, and puts the texture on the button given through
 * setImageButton. setImageButton must therefore be called before the first draw. clear drops the
 * template reference.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CustomTemplateButton;
import com.jalbeza.app.cross_stitch.data.DownloadableContentData;
import com.jalbeza.app.cross_stitch.listeners.DownloadIconListener;

public class CustomTable extends Table {

    private DownloadableContentData template;
    /**
     * Set after the first lookup whatever its outcome and never reset, so a failed download is not
     * retried by later frames.
     */
    private boolean isIconDownloaded = false;
    private CustomTemplateButton imageButton = null;

    public CustomTable(DownloadableContentData template) {
        this.template = template;
    }

    private boolean checkIsTemplateThumbDownloaded(DownloadableContentData template) {
        // The file name is everything after the URL's last "/", so ".../a/rose.jpg" checks
        // "/CrossStitch/.thumbnails/rose.jpg". A URL without "/" gives index -1 + 1 = 0, the whole
        // string.
        return Assets.isFileExists("/CrossStitch/.thumbnails/"+template.getTemplateThumbUrl().substring((template.getTemplateThumbUrl().lastIndexOf("/")+1)));
    }

    private boolean checkThumbExistsAndSetAsIcon(final DownloadableContentData template) {
        // The PNG name keeps the text before the first dot: "rose.jpg" and "rose.v2.jpg" both
        // become "rose.png".
        String thumbName = getThumbNameFromUrl(template).split("\\.")[0] + ".png";

        if(Assets.isThumbnailsStartedExist(thumbName)) {
            Texture icon = Assets.getTextureExternal("/CrossStitch/.thumbnails/"+thumbName);
            imageButton.setThumb(icon);
            return true;
        } else {
            return false;
        }
    }

    private void downloadAndSetIcon() {
        // If the thumbnail is not downloaded, it is fetched and the PNG is checked for afterwards,
        // whatever the result. If it is downloaded but has no PNG, the first child's thumbnail is
        // loaded. The callbacks may run after clear(), so they keep their own template and button.
        final DownloadableContentData template = this.template;
        if(!checkIsTemplateThumbDownloaded(template)) {
            Assets.createTexture(template.getTemplateThumbUrl(), new DownloadIconListener() {
                @Override
                public void downloadEndedFalse() {
                    checkThumbExistsAndSetAsIcon(template);
                }

                @Override
                public void downloadEndedSuccess(Texture texture) {
                    imageButton.setThumb(texture);
                    checkThumbExistsAndSetAsIcon(template);
                }
            });
        } else if(!checkThumbExistsAndSetAsIcon(template)) {
            // This needs the table's first child to be a CustomTemplateButton; an empty table or
            // another child type throws here.
            if (((CustomTemplateButton) getChildren().get(0)).getThumb() == null) {
                // The work is posted to the render thread, where libGDX textures must be created,
                // and runs before a later frame.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String textureName = getThumbNameFromUrl(template);
                        // Unlike the PNG lookup, this uses the URL's file name with its original
                        // extension.
                        FileHandle png = Gdx.files.external("/CrossStitch/.thumbnails/" + textureName);
                        if (png != null && png.exists()) {
                            Texture texture = Assets.getTextureExternal(png.path());
                            if (texture != null) {
                                imageButton.setThumb(texture);
                            }
                        } else {
                            Assets.createTexture(template.getTemplateThumbUrl(), new DownloadIconListener() {
                                @Override
                                public void downloadEndedFalse() {

                                }

                                @Override
                                public void downloadEndedSuccess(Texture texture) {
                                    imageButton.setThumb(texture);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    private String getThumbNameFromUrl(DownloadableContentData template) {
        return template.getTemplateThumbUrl().substring((template.getTemplateThumbUrl().lastIndexOf("/")+1));
    }

    @Override
    public void clear() {
        // downloadAndSetIcon reads this.template, so the first draw must come before clear().
        template = null;
        super.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The table draws first, so the first frame shows without the icon; the lookup starts on
        // that same call.
        if(!isIconDownloaded) {
            downloadAndSetIcon();
            isIconDownloaded = true;
        }
    }

    public void setImageButton(CustomTemplateButton imageButton) {
        this.imageButton = imageButton;
    }
}
