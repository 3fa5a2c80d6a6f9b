/*
 * Lets the user place stickers over a photo and save the combined picture. onCreate reads the
 * image from the static WEDAPPS_Utill.finalbmp, builds one horizontal sticker list per asset
 * folder, and wires the toolbar and category buttons. Each public setSticker method decodes one
 * bitmap into WEDAPPS_Utill.bmpsticker before addStickerView reads it, so that static field must
 * be written first. Stickers are added to frameLayout and tracked in mViews, and at most one of
 * them is held in edit mode through mCurrentView. The done button renders frameLayout to a JPEG
 * and opens the share screen with the file path; the effects and orientation buttons start other
 * activities and the image is redrawn in onResume.
 */
package com.obnodor.bodyshapeeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnodor.bodyshapeeditor.gpuimage.GPUImage;

import example.cropo.sticker.WEDAPPS_StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class WEDAPPS_PhotoEditor extends Activity {
    /**
     * Taken from WEDAPPS_Utill.finalbmp in onCreate, drawn in onResume, handed to the effects
     * editor, and recycled in onDestroy. Being static, it is shared by every instance of this
     * activity.
     */
    static Bitmap edBitmap;
    /**
     * Assigned only in the done handler, as a mutable copy of edBitmap made just before the frame
     * is saved.
     */
    public static Bitmap resultBitmap;
    RecyclerView.LayoutManager allLayoutManager;
    RecyclerView.LayoutManager loveLayoutManager;
    RecyclerView.LayoutManager flowerLayoutManager;
    RecyclerView.LayoutManager crownLayoutManager;
    RecyclerView.LayoutManager animalLayoutManager;
    RecyclerView.LayoutManager otherLayoutManager;
    RecyclerView.LayoutManager absLayoutManager;
    Typeface ttf;
    RelativeLayout rel, reltatto, footer, forcalrel, header;
    LinearLayout releabs, relimage;
    /**
     * One toggle flag per category label: t1 All, t2 Love, t3 Flower, t4 Crown, t5 Animal, t6
     * Other. A value of 1 means that category's list was opened by its label. Opening one category
     * sets all the others to 0, so at most one flag is 1 at a time.
     */
    int t1 = 0, t2 = 0, t3 = 0, t4 = 0, t5 = 0, t6 = 0;
    FrameLayout frameLayout;
    ImageView image, orientation, effects, tatto, abs, done, enhancer, img_blink;
    LinearLayout linearlayout;
    Bitmap bm, bm1, bm2;
    ArrayList<String> Allimag;
    ArrayList<String> Crownimag;
    ArrayList<String> Loveimag;
    ArrayList<String> Flowerimag;
    ArrayList<String> Animalimag;
    ArrayList<String> Otherimag;
    ArrayList<String> Absimag;
    /**
     * File names from the asset folders, filled in onCreate. The setSticker methods index these
     * arrays by position and prefix the folder name to build the asset path.
     */
    String AllList[] = null;
    String LoveList[] = null;
    String FlowerList[] = null;
    String CrownList[] = null;
    String AnimalList[] = null;
    String OtherList[] = null;
    String AbsList[] = null;
    Button compare;
    TextView headertext, txtflower, txtcrown, txtlove, txtanimal, txtother, txtall;

    /**
     * Stickers in the order they were added, with onTop moving an entry to the end. It is static
     * but is replaced with a new empty list in every onCreate.
     */
    private static ArrayList<View> mViews;
    WEDAPPS_AllStickerAdapter allAdapter;
    WEDAPPS_LoveStickerAdapter loveAdapter;
    WEDAPPS_FlowerStickerAdapter flowerAdapter;
    WEDAPPS_CrownStickerAdapter crownAdapter;
    WEDAPPS_OtherStickerAdapter otherAdapter;
    WEDAPPS_AnimalStickerAdapter animalAdapter;
    WEDAPPS_AbsStickerAdapter absAdapter;
    RecyclerView recyclerView, recyclerLove, recyclerFlower, recyclerCrown, recyclerAnimal, recyclerOther, recyclerabs;
    /**
     * The sticker currently in edit mode. It stays null until the first sticker is added.
     */
    private WEDAPPS_StickerView mCurrentView;
    InputStream is;
    /**
     * Holds 20 drawables, so setStickerAbs accepts positions 0 to 19.
     */
    int[] absDrawables = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12, R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16, R.drawable.s17, R.drawable.s18, R.drawable.s19, R.drawable.s20};
    /**
     * Path of the last saved JPEG, set by SaveImage. The done handler reads it right after the
     * save, and it is null after a failed write.
     */
    public static File file;

    /**
     * Request code for the effects editor, matched in onActivityResult.
     */
    private int RESULT_FROM_EDITOR = 222;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the effects editor is handled. Other request codes and cancelled
        // results leave the frame unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_FROM_EDITOR) {
            setFrame(WEDAPPS_Utill.edited_bitmap);
        }
    }

    private Bitmap mBitmap;
    private GPUImage mGPUImage;
    private Bitmap filterBitmap;

    /**
     * Forces the bitmap into a square whose side is the screen width, with no bilinear filtering.
     * On a 1080-pixel-wide screen, a 1080x1920 photo becomes 1080x1080, so any non-square input is
     * stretched or squashed. The GPUImage result is stored in filterBitmap, while the ImageView
     * shows the scaled mBitmap.
     */
    public void setFrame(Bitmap bitmap) {
        mBitmap = bitmap;
        mGPUImage = new GPUImage(this);
        mBitmap = Bitmap.createScaledBitmap(mBitmap, WEDAPPS_Utill.getScreenWidth(), WEDAPPS_Utill.getScreenWidth(), false);
        filterBitmap = mGPUImage.getBitmapWithFilterApplied(mBitmap);
        image.setImageBitmap(mBitmap);
        Toast.makeText(this, "set:)", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        // That is why the window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Locks the editor to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.wedapps_activity_photo_editor);
        mViews = new ArrayList<>();
        header = (RelativeLayout) findViewById(R.id.header);
        reltatto = (RelativeLayout) findViewById(R.id.reltatto);
        footer = (RelativeLayout) findViewById(R.id.footer);
        footer.setVisibility(View.INVISIBLE);
        rel = (RelativeLayout) findViewById(R.id.rel);
        relimage = (LinearLayout) findViewById(R.id.relimage);
        forcalrel = (RelativeLayout) findViewById(R.id.forcalrel);

        headertext = (TextView) findViewById(R.id.headertext);
        orientation = (ImageView) findViewById(R.id.orientation);
        effects = (ImageView) findViewById(R.id.effects);
        enhancer = (ImageView) findViewById(R.id.enhancer);
        done = (ImageView) findViewById(R.id.done);
        tatto = (ImageView) findViewById(R.id.tatto);
        compare = (Button) findViewById(R.id.compare);
        img_blink = (ImageView) findViewById(R.id.img_blink);
        abs = (ImageView) findViewById(R.id.abs);
        image = (ImageView) findViewById(R.id.image);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        txtall = (TextView) findViewById(R.id.txtall);
        releabs = (LinearLayout) findViewById(R.id.releabs);
        txtflower = (TextView) findViewById(R.id.txtflower);
        txtanimal = (TextView) findViewById(R.id.txtanimal);
        txtcrown = (TextView) findViewById(R.id.txtcrown);
        txtlove = (TextView) findViewById(R.id.txtlove);
        txtother = (TextView) findViewById(R.id.txtother);
        recyclerabs = (RecyclerView) findViewById(R.id.recyclerabs);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerLove = (RecyclerView) findViewById(R.id.recyclerLove);
        recyclerFlower = (RecyclerView) findViewById(R.id.recyclerFlower);
        recyclerAnimal = (RecyclerView) findViewById(R.id.recyclerAnimal);
        recyclerOther = (RecyclerView) findViewById(R.id.recyclerOther);
        recyclerCrown = (RecyclerView) findViewById(R.id.recyclerCrown);
        img_blink.setColorFilter(Color.WHITE);

        footer.setVisibility(View.VISIBLE);

        // Without a source image the dialog is shown, but the rest of onCreate still runs. The
        // activity closes only when the user taps OK, because setCancelable(false) blocks
        // dismissing the dialog any other way.
        if (WEDAPPS_Utill.finalbmp != null) {
            edBitmap = WEDAPPS_Utill.finalbmp;
        } else {
            // No image to edit: tell the user and close the editor
            int dialogTheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog;
            // Captured as a final local so the anonymous click listener can finish this activity.
            final Activity activity = this;
            Dialog err = new AlertDialog.Builder(this, dialogTheme).setTitle(getResources().getString(R.string.editor_dialog_title))
                    .setMessage(getResources().getString(R.string.editor_dialog_msg)).setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.editor_ok), new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(23)
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }).create();
            err.show();
        }
        // Tapping the photo outside any sticker takes the current sticker out of edit mode.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });
        enhancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WEDAPPS_PhotoEditor.this, WEDAPPS_CBSSActivity.class));
            }
        });
        findViewById(R.id.btn_bck).setOnClickListener(new Back());
        orientation.setOnClickListener(new Orientation());
        effects.setOnClickListener(new Effects());
        // Leaving edit mode first means the capture of frameLayout shows the sticker in its normal
        // state. If edBitmap is null, nothing is saved and the activity just finishes.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (edBitmap != null) {
                    resultBitmap = edBitmap.copy(
                            edBitmap.getConfig(), true);
                    setResult(RESULT_OK);
                    // Order matters here. SaveImage assigns the static file before the intent
                    // reads its path. A failed write leaves file null and the editor open.
                    SaveImage(convertBitmap(frameLayout));
                    if (file == null) {
                        return;
                    }
                    Intent i = new Intent(WEDAPPS_PhotoEditor.this, WEDAPPS_ShareImageActivity.class);
                    i.putExtra("path", file.getAbsolutePath());
                    startActivity(i);
                }
                // Reached after the share screen has been started, or directly when there is no
                // edBitmap.
                finish();
            }
        });
        // Shows the categorised sticker panel and hides the abs panel.
        tatto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reltatto.setVisibility(View.VISIBLE);
                relimage.setVisibility(View.VISIBLE);
                releabs.setVisibility(View.GONE);
            }
        });
        // Does the reverse of the tattoo button. reltatto becomes INVISIBLE, so it keeps its
        // layout space, while relimage becomes GONE and frees its space.
        abs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releabs.setVisibility(View.VISIBLE);
                reltatto.setVisibility(View.INVISIBLE);
                relimage.setVisibility(View.GONE);
            }
        });
        // Each category label toggles its own list. The first tap shows this list, hides the other
        // five and clears their flags; a second tap hides it again. For example, tapping Love sets
        // t2=1, then tapping All finds t1=0, shows the All list, hides Love and resets t2 to 0, so
        // the next Love tap opens it again. recyclerabs is never touched by these labels.
        txtall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t1 == 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerFlower.setVisibility(View.GONE);
                    recyclerOther.setVisibility(View.GONE);
                    recyclerCrown.setVisibility(View.GONE);
                    recyclerAnimal.setVisibility(View.GONE);
                    recyclerLove.setVisibility(View.GONE);
                    t1 = 1;
                    t2 = 0;
                    t3 = 0;
                    t4 = 0;
                    t5 = 0;
                    t6 = 0;
                } else {
                    recyclerView.setVisibility(View.GONE);
                    t1 = 0;
                }
            }
        });

        // Same toggle pattern as the All label, using t2 and recyclerLove.
        txtlove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t2 == 0) {
                    recyclerView.setVisibility(View.GONE);
                    recyclerFlower.setVisibility(View.GONE);
                    recyclerOther.setVisibility(View.GONE);
                    recyclerCrown.setVisibility(View.GONE);
                    recyclerAnimal.setVisibility(View.GONE);
                    recyclerLove.setVisibility(View.VISIBLE);
                    t1 = 0;
                    t2 = 1;
                    t3 = 0;
                    t4 = 0;
                    t5 = 0;
                    t6 = 0;
                } else {
                    recyclerLove.setVisibility(View.GONE);
                    t2 = 0;
                }
            }
        });
        // Same toggle pattern, using t3 and recyclerFlower.
        txtflower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t3 == 0) {
                    recyclerView.setVisibility(View.GONE);
                    recyclerFlower.setVisibility(View.VISIBLE);
                    recyclerOther.setVisibility(View.GONE);
                    recyclerCrown.setVisibility(View.GONE);
                    recyclerAnimal.setVisibility(View.GONE);
                    recyclerLove.setVisibility(View.GONE);
                    t1 = 0;
                    t2 = 0;
                    t3 = 1;
                    t4 = 0;
                    t5 = 0;
                    t6 = 0;
                } else {
                    recyclerFlower.setVisibility(View.GONE);
                    t3 = 0;
                }
            }
        });
        // Same toggle pattern, using t4 and recyclerCrown.
        txtcrown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t4 == 0) {
                    recyclerView.setVisibility(View.GONE);
                    recyclerFlower.setVisibility(View.GONE);
                    recyclerOther.setVisibility(View.GONE);
                    recyclerCrown.setVisibility(View.VISIBLE);
                    recyclerAnimal.setVisibility(View.GONE);
                    recyclerLove.setVisibility(View.GONE);
                    t1 = 0;
                    t2 = 0;
                    t3 = 0;
                    t4 = 1;
                    t5 = 0;
                    t6 = 0;
                } else {
                    recyclerCrown.setVisibility(View.GONE);
                    t4 = 0;
                }
            }
        });
        // Same toggle pattern, using t5 and recyclerAnimal.
        txtanimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t5 == 0) {
                    recyclerView.setVisibility(View.GONE);
                    recyclerFlower.setVisibility(View.GONE);
                    recyclerOther.setVisibility(View.GONE);
                    recyclerCrown.setVisibility(View.GONE);
                    recyclerAnimal.setVisibility(View.VISIBLE);
                    recyclerLove.setVisibility(View.GONE);
                    t1 = 0;
                    t2 = 0;
                    t3 = 0;
                    t4 = 0;
                    t5 = 1;
                    t6 = 0;
                } else {
                    recyclerAnimal.setVisibility(View.GONE);
                    t5 = 0;
                }
            }
        });
        // Same toggle pattern, using t6 and recyclerOther.
        txtother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t6 == 0) {
                    recyclerView.setVisibility(View.GONE);
                    recyclerFlower.setVisibility(View.GONE);
                    recyclerOther.setVisibility(View.VISIBLE);
                    recyclerCrown.setVisibility(View.GONE);
                    recyclerAnimal.setVisibility(View.GONE);
                    recyclerLove.setVisibility(View.GONE);
                    t1 = 0;
                    t2 = 0;
                    t3 = 0;
                    t4 = 0;
                    t5 = 0;
                    t6 = 1;
                } else {
                    recyclerOther.setVisibility(View.GONE);
                    t6 = 0;
                }
            }
        });

        // Each asset folder is listed once here. The resulting array is passed to that category's
        // adapter, and the matching setSticker method indexes the same array, so an index refers
        // to the same file name in both places.
        try {
            AllList = getAssets().list("ALL");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Allimag = new ArrayList<String>(Arrays.asList(AllList));

        // Every sticker list scrolls horizontally. Each RecyclerView gets its own
        // LinearLayoutManager, because one manager cannot serve two RecyclerViews.
        allLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(allLayoutManager);

        allAdapter = new WEDAPPS_AllStickerAdapter(this, AllList);
        recyclerView.setAdapter(allAdapter);

        try {
            LoveList = getAssets().list("Love");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Loveimag = new ArrayList<String>(Arrays.asList(LoveList));
        loveLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerLove.setLayoutManager(loveLayoutManager);
        loveAdapter = new WEDAPPS_LoveStickerAdapter(this, LoveList);
        recyclerLove.setAdapter(loveAdapter);

        try {
            FlowerList = getAssets().list("Flower");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Flowerimag = new ArrayList<String>(Arrays.asList(FlowerList));
        flowerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerFlower.setLayoutManager(flowerLayoutManager);
        flowerAdapter = new WEDAPPS_FlowerStickerAdapter(this, FlowerList);
        recyclerFlower.setAdapter(flowerAdapter);

        try {
            CrownList = getAssets().list("Crown");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Crownimag = new ArrayList<String>(Arrays.asList(CrownList));
        crownLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerCrown.setLayoutManager(crownLayoutManager);
        crownAdapter = new WEDAPPS_CrownStickerAdapter(this, CrownList);
        recyclerCrown.setAdapter(crownAdapter);

        try {
            AnimalList = getAssets().list("Animal");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Animalimag = new ArrayList<String>(Arrays.asList(AnimalList));
        animalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerAnimal.setLayoutManager(animalLayoutManager);
        animalAdapter = new WEDAPPS_AnimalStickerAdapter(this, AnimalList);
        recyclerAnimal.setAdapter(animalAdapter);

        try {
            OtherList = getAssets().list("Other");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Otherimag = new ArrayList<String>(Arrays.asList(OtherList));
        otherLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerOther.setLayoutManager(otherLayoutManager);
        otherAdapter = new WEDAPPS_OtherStickerAdapter(this, OtherList);
        recyclerOther.setAdapter(otherAdapter);


        // The ABS asset listing feeds only the adapter. setStickerAbs decodes from absDrawables
        // instead.
        try {
            AbsList = getAssets().list("ABS");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Absimag = new ArrayList<String>(Arrays.asList(AbsList));
        absLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerabs.setLayoutManager(absLayoutManager);
        absAdapter = new WEDAPPS_AbsStickerAdapter(this, AbsList);
        recyclerabs.setAdapter(absAdapter);

        // This is the same bitmap that edBitmap holds when an image was supplied.
        image.setImageBitmap(WEDAPPS_Utill.finalbmp);
        ttf = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
        headertext.setTypeface(ttf);
        // Runs after all views are looked up, since it resizes toolbar views found above.
        setLayout();
    }

    /**
     * Builds a sticker from whatever bitmap is in WEDAPPS_Utill.bmpsticker at the time of the
     * call. It sizes the sticker to the photo view's current width and height, so the sticker's
     * area matches the photo. The new sticker goes on top in frameLayout, is appended to mViews,
     * and becomes the one in edit mode.
     */
    private void addStickerView() {
        final WEDAPPS_StickerView sticker = new WEDAPPS_StickerView(this);
        sticker.setBitmap(WEDAPPS_Utill.bmpsticker);
        sticker.setOperationListener(new WEDAPPS_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both the tracking list and the frame, so the
                // two stay in step.
                mViews.remove(sticker);
                frameLayout.removeView(sticker);
            }

            @Override
            public void onEdit(WEDAPPS_StickerView stickerView) {
                // Moves edit mode from the previous sticker to the one just touched.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(WEDAPPS_StickerView view) {
                // Moves the view to the end of mViews, and a view already at the end is left as it
                // is. For example, with [A,B,C], onTop(A) finds position 0, which is not 2,
                // removes A to give [B,C], then appends it to give [B,C,A]. Only the list order
                // changes here.
                int position = mViews.indexOf(view);
                if (position == mViews.size() - 1) {
                    return;
                }
                WEDAPPS_StickerView stickerView = (WEDAPPS_StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerView);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(image.getWidth(), image.getHeight());
        frameLayout.addView(sticker, lp);
        mViews.add(sticker);
        setCurrentEdit(sticker);
    }

    /**
     * Unselects the previous sticker before selecting the new one, so a call here leaves only the
     * given sticker in edit mode.
     */
    private void setCurrentEdit(WEDAPPS_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Opens ALL/<name> for the given position, decodes it and closes the stream. If opening throws
     * an IOException, bm keeps its previous value and that bitmap is what gets stored in
     * WEDAPPS_Utill.bmpsticker.
     */
    public void setStickerAll(int position) {
        try {
            is = getAssets().open("ALL/" + AllList[position]);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WEDAPPS_Utill.bmpsticker = bm;

        addStickerView();
    }

    /**
     * Same steps as setStickerAll for the Love folder, but the result goes into bm1, the field
     * shared by the other category loaders.
     */
    public void setStickerLove(int position) {

        try {
            is = getAssets().open("Love/" + LoveList[position]);
            bm1 = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WEDAPPS_Utill.bmpsticker = bm1;
        addStickerView();
    }

    /**
     * Same steps as setStickerLove for the Flower folder.
     */
    public void setStickerFlower(int position) {

        try {
            is = getAssets().open("Flower/" + FlowerList[position]);
            bm1 = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WEDAPPS_Utill.bmpsticker = bm1;
        addStickerView();
    }

    /**
     * Same steps as setStickerLove for the Crown folder.
     */
    public void setStickerCrown(int position) {

        try {
            is = getAssets().open("Crown/" + CrownList[position]);
            bm1 = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WEDAPPS_Utill.bmpsticker = bm1;
        addStickerView();
    }

    /**
     * Same steps as setStickerLove for the Animal folder.
     */
    public void setStickerAnimal(int position) {

        try {
            is = getAssets().open("Animal/" + AnimalList[position]);
            bm1 = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WEDAPPS_Utill.bmpsticker = bm1;
        addStickerView();
    }

    /**
     * Same steps as setStickerLove for the Other folder.
     */
    public void setStickerOther(int position) {
        try {
            is = getAssets().open("Other/" + OtherList[position]);
            bm1 = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WEDAPPS_Utill.bmpsticker = bm1;
        addStickerView();
    }

    /**
     * Abs stickers come from the drawable array absDrawables, not from the ABS asset listing, so
     * valid positions are 0 to 19.
     */
    public void setStickerAbs(int position) {
        // Decodes straight from resources, so there is no stream to open or close. A position
        // outside absDrawables throws ArrayIndexOutOfBoundsException.
        bm1 = BitmapFactory.decodeResource(getResources(), absDrawables[position]);
        WEDAPPS_Utill.bmpsticker = bm1;
        addStickerView();
    }

    /**
     * Writes a JPEG at quality 90 into a folder named after the app under /sdcard. The file is
     * named Image-<current millis>.jpg, so repeated saves normally get distinct names. A write
     * error removes the partial file, sets file to null and is shown in a toast.
     */
    public void SaveImage(Bitmap finalBitmap) {

        File myDir = new File("/sdcard/" + getResources().getString(R.string.app_name));

        // The return value is not checked. If the folder is missing and cannot be made, the
        // FileOutputStream below throws and the catch block handles it.
        myDir.mkdirs();
        String fname = "Image-"
                + System.currentTimeMillis() + ".jpg";
        // The static field is assigned before the write, so the done handler can read the path
        // once this method returns.
        file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 on JPEG's 0 to 100 scale. JPEG has no alpha channel, so transparent areas
            // of the frame are not kept as transparency.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            file = null;
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Renders frameLayout, with the photo and every sticker child, through the view drawing cache.
     * The bitmap returned belongs to that cache, and caching stays enabled after the call.
     */
    public Bitmap convertBitmap(FrameLayout frameLayout) {
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        return frameLayout.getDrawingCache();
    }


    /**
     * Back goes to the main editor screen rather than the previous one. The intent carries the
     * CLEAR_TOP and CLEAR_TASK flags, and this activity then finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, WEDAPPS_Editor_MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // from_filter is read once and reset to false. When it was set, the ImageView shows
        // WEDAPPS_Utill.edited_bitmap; on any later resume it shows edBitmap again. edBitmap
        // itself is not replaced here.
        if (WEDAPPS_Utill.from_filter) {
            WEDAPPS_Utill.from_filter = false;
            image.setImageBitmap(WEDAPPS_Utill.edited_bitmap);
        } else {
            image.setImageBitmap(edBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both static bitmaps are recycled and cleared. A new editor therefore needs
        // WEDAPPS_Utill.finalbmp set again, or onCreate shows the no-image dialog.
        if (WEDAPPS_Utill.finalbmp != null) {
            WEDAPPS_Utill.finalbmp.recycle();
            WEDAPPS_Utill.finalbmp = null;
        }
        if (edBitmap != null) {
            edBitmap.recycle();
            edBitmap = null;
        }
    }

    /**
     * Sizes the toolbar views in proportion to a 1080x1920 reference screen, using integer
     * division. On a 720x1280 screen, back and done become 720*90/1080=60 by 1280*90/1920=60. The
     * five tool icons become 720*135/1080=90 by 1280*125/1920=83, with the fraction dropped.
     */
    void setLayout() {

        LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
        btnparams.gravity = Gravity.CENTER;
        findViewById(R.id.btn_bck).setLayoutParams(btnparams);
        done.setLayoutParams(btnparams);

        LinearLayout.LayoutParams txtparams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 135) / 1080, (getResources().getDisplayMetrics().heightPixels * 125) / 1920);
        txtparams.gravity = Gravity.CENTER;
        orientation.setLayoutParams(txtparams);
        enhancer.setLayoutParams(txtparams);
        effects.setLayoutParams(txtparams);
        tatto.setLayoutParams(txtparams);
        abs.setLayoutParams(txtparams);
    }

    /**
     * View.OnScrollChangeListener exists only from API 23, hence the NewApi suppression.
     */
    @SuppressLint("NewApi")
    class Scroll implements View.OnScrollChangeListener {
        @Override
        public void onScrollChange(View view, int x, int y, int oldx, int oldy) {
        }
    }

    /**
     * Returns to the main editor screen and finishes, without the clear flags that onBackPressed
     * adds.
     */
    class Back implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WEDAPPS_PhotoEditor.this, WEDAPPS_Editor_MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * On any scroll in the observed view tree, stops the hint animation on img_blink and removes
     * it from the layout.
     */
    class ScrollBlinkHider implements ViewTreeObserver.OnScrollChangedListener {

        @Override
        public void onScrollChanged() {
            img_blink.clearAnimation();
            img_blink.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the All list and the sticker panel, then opens the orientation screen. It is started
     * without a request code, so onActivityResult never sees its return; onResume redraws the
     * image afterwards.
     */
    class Orientation implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            recyclerView.setVisibility(View.GONE);
            reltatto.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(WEDAPPS_PhotoEditor.this, WEDAPPS_OrientationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Passes edBitmap through the editor's static photo field, then starts the editor with
     * RESULT_FROM_EDITOR. An OK result returns through onActivityResult into setFrame with
     * WEDAPPS_Utill.edited_bitmap.
     */
    class Effects implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            recyclerView.setVisibility(View.GONE);
            reltatto.setVisibility(View.INVISIBLE);
            WEDAPPS_Lib_EditImageActivityWEDAPPS.photo = edBitmap;
            startActivityForResult(new Intent(WEDAPPS_PhotoEditor.this, WEDAPPS_Lib_EditImageActivityWEDAPPS.class),RESULT_FROM_EDITOR);
        }
    }
}
