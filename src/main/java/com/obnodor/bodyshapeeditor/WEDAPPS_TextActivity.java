/*
 * Runs the screen where the user adds and styles text on a custom text view drawn over the shared
 * edited image, then saves the result. onCreate fits the static image to the screen, fills the
 * font list from the assets folder and a fixed colour list, wires every toolbar view to one click
 * listener, and sizes views from a 1080x1920 reference layout. Toolbar clicks open one of four
 * panels (fonts, colours, size, shadow) and hide the other three. Seek bars and adapter clicks
 * forward their values to the text view. Saving and back navigation both pass through a confirm
 * dialog before the activity finishes.
 */
package com.obnodor.bodyshapeeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualeNor.faceeditor.WEDAPPS_CustomTextView;

import java.io.IOException;

/**
 * Each styling change is delegated to customTextView, so this activity keeps almost no text state
 * of its own beyond the last typeface and shadow colour.
 */
public class WEDAPPS_TextActivity extends Activity {

    RecyclerView recyclerView, colorRecycler;
    WEDAPPS_CustomTextView customTextView;
    String[] fontList,colorList;

    /**
     * Shared by setFontStyle, the font adapter's bind and its click handler; whichever ran last
     * leaves its typeface here.
     */
    Typeface typeface;
    EditText editText;

    ImageView addText, size, shadow, fontToggle, colorToggle,back,done;
    LinearLayout fontLayout;

    ColorAdapter colorAdapter;
    HorizontalAdapter horizontalAdapter;
    Drawable color, swatch;
    // Image Variables
    DisplayMetrics metrics;
    /**
     * Raw pixel size of the display, read once in onCreate; every proportional width and height in
     * this class is computed from these two values.
     */
    int screenwidth, screenheight;
    /**
     * Display density, taken from the same metrics in onCreate.
     */
    float scale;
    LinearLayout colorlayout, shadowlayout, sizelayout,layoutfont,offsetLayout;
    SeekBar xoffset, yoffset;

    /**
     * Static, so it is shared across instances; it is decoded again each time the colour list
     * binds position 0.
     */
    static Bitmap pickerIcon;
    SeekBar fontSize;
    SeekBar blurseekbar, shadowColor;
    Button updatetext;
    AlertDialog alertDialog;
    /**
     * Last opaque colour built by the shadow colour bar; it stays 0 until the user drags that bar.
     */
    int pickedShadowColor;

    /**
     * One instance serves every toolbar view and dispatches on the clicked view's id.
     */
    View.OnClickListener clicklistener = new ToolbarClickListener();

    /**
     * position must index fontList, the file names under assets/fonts.
     */
    public void setFontStyle(int position) {
        // The asset path is the fonts folder plus the listed file name, the same path the font
        // adapter builds.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontList[position]);
        customTextView.setFontStyle(typeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wedapps_activity_text);
        // Keeps the display on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        //Image Scaling Utilities
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        // Replaces the shared static image in place with a copy that fits inside the screen at its
        // aspect ratio; this runs on every onCreate, so each recreation rescales the
        // already-resized copy.
        WEDAPPS_Face_editor_MainActivity.fetchedImage = bitmapResize(WEDAPPS_Face_editor_MainActivity.fetchedImage,screenwidth,screenheight);

        // screen density
        scale = getResources().getDisplayMetrics().density;

        layoutfont = (LinearLayout)findViewById(R.id.layoutfont);
        // The click listeners for font, colour, size and shadow sit on these parent layouts, not
        // on the icon views inside them, so the whole layout area toggles its panel.
        layoutfont.setOnClickListener(clicklistener);

        colorlayout = (LinearLayout) findViewById(R.id.colorlayout);
        colorlayout.setOnClickListener(clicklistener);

        sizelayout = (LinearLayout) findViewById(R.id.sizeLayout);
        sizelayout.setOnClickListener(clicklistener);

        shadowlayout = (LinearLayout) findViewById(R.id.shadowLayout);
        shadowlayout.setOnClickListener(clicklistener);

        customTextView = (WEDAPPS_CustomTextView) findViewById(R.id.customView);

        //for toggling views
        fontToggle = (ImageView) findViewById(R.id.font);
        colorToggle = (ImageView) findViewById(R.id.color);
        fontLayout = (LinearLayout) findViewById(R.id.fontlayout);

        //Font Recycler Context here
        listAssetFiles("fonts");

        //Color Recycler Variants Here
        colorList = new String[] {"#000000","#f44236","#e91d62","#9c26b0","#6739b6","#3e50b4","#02a8f4","#4baf4f","#ccdb38",
                "#fec107","#ff9700","#ff5521","#795549"};

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Must follow listAssetFiles, because the adapter stores the array reference that call
        // assigns to fontList; a null fontList makes getItemCount throw a NullPointerException
        // once the list is laid out.
        HorizontalAdapter fontStyleAdapter = new HorizontalAdapter(fontList, this);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(WEDAPPS_TextActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(fontStyleAdapter);

        // colorList must be filled before this line for the same reason: the adapter keeps the
        // array it is given.
        colorAdapter = new ColorAdapter(colorList,this);
        colorRecycler = (RecyclerView)findViewById(R.id.color_recycler);
        colorRecycler.setAdapter(colorAdapter);

        //Toolbar Options
        addText = (ImageView) findViewById(R.id.addText);
        addText.setOnClickListener(clicklistener);

        size = (ImageView) findViewById(R.id.size);

        offsetLayout = (LinearLayout) findViewById(R.id.offsetLayout);
        shadow = (ImageView) findViewById(R.id.shadow);

        //Seekbar Length Listeners and Changes
        fontSize = (SeekBar) findViewById(R.id.fontSize);
        fontSize.setOnSeekBarChangeListener(new FontSizeSeekListener());
        blurseekbar = (SeekBar) findViewById(R.id.blurseek);
        blurseekbar.setOnSeekBarChangeListener(new BlurSeekListener());
        xoffset = (SeekBar) findViewById(R.id.xoffsetseek);
        xoffset.setOnSeekBarChangeListener(new XOffsetSeekListener());
        yoffset = (SeekBar) findViewById(R.id.yoffsetseek);
        yoffset.setOnSeekBarChangeListener(new YOffsetSeekListener());

        //Save UI Elements
        done = (ImageView)   findViewById(R.id.save_text);
        done.setOnClickListener(clicklistener);
        back = (ImageView) findViewById(R.id.text_back);
        back.setOnClickListener(clicklistener);

        //Shadow Color Pallet
        shadowColor = (SeekBar) findViewById(R.id.shadowSeek);


        // Eight colours with null positions are spaced evenly, giving seven equal segments: black,
        // blue, green, cyan, red, magenta, yellow, white. The end x is four fifths of the screen
        // width less 80 px (for 1080 px, 784), and CLAMP repeats white beyond that point.
        LinearGradient shadowGradient = new LinearGradient(0.f, 0.f, screenwidth*4/5f-80, 0.0f,
                new int[] {0xff000000,0xff0000ff,0xff00ff00,0xff00ffff,0xffff0000,0xffff00ff,0xffffff00,0xffffffff},
                null, Shader.TileMode.CLAMP);

        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setShader(shadowGradient);
        // The gradient rectangle replaces the whole progress drawable, so the track shows the full
        // spectrum instead of a filled bar.
        shadowColor.setProgressDrawable(shape);
        shadowColor.setProgress(0);
        // 1791 is seven bands of 256 minus one, matching the seven gradient segments that
        // ShadowColorSeekListener decodes.
        shadowColor.setMax(1791);
        shadowColor.setOnSeekBarChangeListener(new ShadowColorSeekListener());

        //Button sizes
        LinearLayout.LayoutParams layoutButtons = (LinearLayout.LayoutParams) back.getLayoutParams();
        // Scales the 88 px reference size by the real screen with integer division; on a 720x1280
        // screen, 88*720/1080 = 58.67 truncates to 58 wide, and 88*1280/1920 gives 58 high.
        layoutButtons.width = (screenwidth*88)/ 1080;
        layoutButtons.height = (screenheight*88)/1920;
        layoutButtons.gravity = Gravity.CENTER;
        back.setLayoutParams(layoutButtons);
        // The same LayoutParams object is set on both back and done, so a later change to it
        // affects both buttons.
        done.setLayoutParams(layoutButtons);

        //Buttons
        LinearLayout.LayoutParams toolbarbuttonbig = (LinearLayout.LayoutParams) ((ImageView) findViewById(R.id.size)).getLayoutParams();
        // For 720x1280 this gives 215*720/1080 = 143 wide and 150*1280/1920 = 100 high, shared by
        // the four toolbar icons below.
        toolbarbuttonbig.width = (screenwidth*215)/1080;
        toolbarbuttonbig.height = (screenheight*150)/1920;
        toolbarbuttonbig.gravity = Gravity.CENTER;
        ((ImageView)findViewById(R.id.size)).setLayoutParams(toolbarbuttonbig);
        ((ImageView)findViewById(R.id.font)).setLayoutParams(toolbarbuttonbig);
        ((ImageView) findViewById(R.id.color)).setLayoutParams(toolbarbuttonbig);
        ((ImageView) findViewById(R.id.shadow)).setLayoutParams(toolbarbuttonbig);

        LinearLayout.LayoutParams toolbarbuttonsmall = (LinearLayout.LayoutParams) ((ImageView) findViewById(R.id.addText)).getLayoutParams();
        // For 720x1280, 105*720/1080 = 70 square pixels for the add-text icon.
        toolbarbuttonsmall.width = (screenwidth*105)/1080;
        toolbarbuttonsmall.height = (screenheight*105)/1920;
        toolbarbuttonsmall.gravity = Gravity.CENTER;
        ((ImageView) findViewById(R.id.addText)).setLayoutParams(toolbarbuttonsmall);
        //Font Layouts
        LinearLayout.LayoutParams Viewsmall = (LinearLayout.LayoutParams) ((RecyclerView) findViewById(R.id.color_recycler)).getLayoutParams();
        // Width 1080/1080 means full screen width; this one params object, taken from the colour
        // list, is then set on both the font list and the colour list.
        Viewsmall.width = (screenwidth*1080)/1080;
        Viewsmall.height = (screenheight*220)/1920;
        Viewsmall.gravity = Gravity.CENTER;
        ((RecyclerView) findViewById(R.id.my_recycler_view)).setLayoutParams(Viewsmall);
        ((RecyclerView) findViewById(R.id.color_recycler)).setLayoutParams(Viewsmall);

        // The size panel gets the same full-width, 220/1920-high box as the two lists.
        LinearLayout.LayoutParams fontlayoutsize = (LinearLayout.LayoutParams) ((LinearLayout) findViewById(R.id.fontlayout)).getLayoutParams();
        fontlayoutsize.width = (screenwidth*1080)/1080;
        fontlayoutsize.height = (screenheight*220)/1920;
        fontlayoutsize.gravity = Gravity.CENTER;
        ((LinearLayout) findViewById(R.id.fontlayout)).setLayoutParams(fontlayoutsize);

        LinearLayout.LayoutParams offsetLAyoutSize = (LinearLayout.LayoutParams) ((LinearLayout) findViewById(R.id.offsetLayout)).getLayoutParams();
        // The shadow panel is taller, 350/1920 of the screen height, to hold its seek bars; for a
        // 1920 px screen that is 350 px.
        offsetLAyoutSize.width = (screenwidth*1080)/1080;
        offsetLAyoutSize.height = (screenheight*350)/1920;
        offsetLAyoutSize.gravity = Gravity.CENTER;
        ((LinearLayout) findViewById(R.id.offsetLayout)).setLayoutParams(offsetLAyoutSize);

    }


    /**
     * Image resize
     *
     * @param bm        bitmap
     * @param newWidth  new width with we want
     * @param newHeight new height with want
     * @return new resize Bitmap
     */
    public static Bitmap bitmapResize(Bitmap bm, int newWidth, int newHeight) {
        // bm must not be null; calling getWidth on null throws a NullPointerException.
        int width = bm.getWidth();
        int height = bm.getHeight();

        int finalWidth = newWidth;
        int finalHeight = newHeight;

        // Landscape or square: fit width first, then shrink width if the derived height is too
        // tall. For 4000x3000 into 1080x1920, h = 3000*1080/4000 = 810, which fits, so the result
        // is 1080x810.
        if (width >= height) {
            int h = height * newWidth / width;
            if (h > newHeight) {
                finalWidth = newWidth * newHeight / h;
            } else {
                finalHeight = h;
            }
        } else {
            // Portrait: fit height first, then shrink height if the derived width is too wide. For
            // 3000x4000 into 1080x1920, w = 3000*1920/4000 = 1440 > 1080, so height becomes
            // 1920*1080/1440 = 1440 and the result is 1080x1440.
            int w = width * newHeight / height;
            if (w > newWidth) {
                finalHeight = newHeight * newWidth / w;
            } else {
                finalWidth = w;
            }
        }

        // Passing true enables filtering while scaling, which smooths the result.
        return Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);

    }
    @Override
    public void onBackPressed() {
        // The system back action is replaced by a confirm dialog; super.onBackPressed is not
        // called, so the activity only closes through the dialog's apply button.
        final Dialog d_save = new Dialog(WEDAPPS_TextActivity.this);
        d_save.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_save.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_save.setContentView(R.layout.wedapps_save_label_editor);

        LinearLayout main = (LinearLayout)d_save.findViewById(R.id.main);

        ImageView apply = (ImageView) d_save.findViewById(R.id.img_apply);
        ImageView cancel = (ImageView) d_save.findViewById(R.id.img_cancle);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main.getLayoutParams();
        // Dialog box is 800/1080 of the width and 450/1920 of the height; for 1080x1920 that is
        // 800x450 px.
        layoutParams.width = (screenwidth * 800) / 1080;
        layoutParams.height = (screenheight * 450) / 1920;
        layoutParams.gravity = Gravity.CENTER;
        main.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) apply.getLayoutParams();
        buttonParams.width = (screenwidth * 190) / 1080;
        buttonParams.height = (screenheight * 90) / 1920;
        buttonParams.gravity = Gravity.CENTER;

        apply.setLayoutParams(buttonParams);
        // apply and cancel share one LayoutParams object, so they always have the same size.
        cancel.setLayoutParams(buttonParams);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving; only the toolbar save path calls savebitmap before
                // finishing.
                finish();
                d_save.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d_save.dismiss();
            }
        });
        d_save.show();

    }

    /**
     * On IOException, fontList keeps its previous value, which is null on the first call; that
     * value is what the font adapter receives.
     */
    private void listAssetFiles(String path) {
        try {
            // getAssets().list returns the file names directly under the given asset folder, and
            // this array becomes the font list.
            fontList = getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects text in a dialog; applying it sets the view's text and closes every panel,
     * resetting all four toolbar icons to their unpressed images.
     */
    public void textDialog()
    {
        final Dialog d_save = new Dialog(WEDAPPS_TextActivity.this);
        d_save.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_save.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_save.setContentView(R.layout.wedapps_add_text_label_editor);

        LinearLayout main = (LinearLayout)d_save.findViewById(R.id.main);

        ImageView done = (ImageView) d_save.findViewById(R.id.img_apply);
        ImageView cancel = (ImageView) d_save.findViewById(R.id.img_cancel);

        final EditText et_add = (EditText) d_save.findViewById(R.id.et_add);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) et_add.getLayoutParams();
        layoutParams.width = (screenwidth * 641) / 1080;
        layoutParams.height = (screenheight * 128) / 1920;
        layoutParams.gravity = Gravity.CENTER;

        et_add.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) done.getLayoutParams();
        buttonParams.width = (screenwidth * 190) / 1080;
        buttonParams.height = (screenheight * 90) / 1920;
        buttonParams.gravity = Gravity.CENTER;
        done.setLayoutParams(buttonParams);

        cancel.setLayoutParams(buttonParams);

        LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) main.getLayoutParams();
        mainParams.width = (screenwidth * 800) / 1080;
        mainParams.height = (screenheight * 450) / 1920;
        mainParams.gravity = Gravity.CENTER;
        main.setLayoutParams(mainParams);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entered string goes to the text view as is, including an empty string.
                customTextView.changeText(et_add.getText().toString());
                recyclerView.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                offsetLayout.setVisibility(View.GONE);
                fontToggle.setImageResource(R.drawable.font_style_unpress);
                colorToggle.setImageResource(R.drawable.img_color);
                size.setImageResource(R.drawable.font_size_unpress);
                shadow.setImageResource(R.drawable.shadow_unpressed);
                d_save.dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d_save.dismiss();
            }
        });

        d_save.show();
    }

    /**
     * Shows one cell per font file, each rendered in its own typeface; a tap applies that font to
     * the text view.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        String[] horizontalList;
        Bitmap photo;
        Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtview;

            public MyViewHolder(View view) {
                super(view);
                txtview = (TextView) view.findViewById(R.id.text);
            }
        }

        public HorizontalAdapter(String[] horizontalList, Context context) {
            this.horizontalList = horizontalList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wedapps_fontview, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            Log.d("Tag", "position" + horizontalList[position]);
            // The typeface is loaded from assets on every bind, and it overwrites the activity's
            // shared typeface field.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + horizontalList[position]);
            holder.txtview.setTypeface(typeface);
            LinearLayout.LayoutParams toolbarbutton = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels * 195) / 1080,
                    (getResources().getDisplayMetrics().heightPixels * 131) / 1920);
            toolbarbutton.gravity = Gravity.CENTER;
            // The 10 px side margins are raw pixels, not density-scaled.
            toolbarbutton.setMargins(10, 0, 10, 0);

            holder.txtview.setLayoutParams(toolbarbutton);

            holder.txtview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The typeface is loaded again at click time from the position captured when
                    // this cell was bound.
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/" + horizontalList[position]);
                    customTextView.setFontStyle(typeface);


                }
            });
        }

        @Override
        public int getItemCount() {
            // Throws a NullPointerException when the font folder could not be listed, because the
            // list is then null.
            return horizontalList.length;
        }
    }

    /**
     * Position 0 is a picker cell that opens the text view's colour dialog; every other position
     * is a tinted swatch that applies its hex colour directly.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

        String[] colors;
        Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            View view;

            public MyViewHolder(View view) {
                super(view);
                this.view = view;
                imageView= (ImageView) view.findViewById(R.id.color_icon);
                LinearLayout.LayoutParams toolbarbutton = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Swatch icons are 88/1080 by 88/1920 of the screen, set once per holder when it
                // is created.
                toolbarbutton.width = (screenwidth * 88) / 1080;
                toolbarbutton.height = (screenheight * 88) / 1920;
                toolbarbutton.gravity = Gravity.CENTER;

                imageView.setLayoutParams(toolbarbutton);
            }
        }

        public ColorAdapter(String[] colors, Context context) {
            this.colors = colors;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wedapps_colorview, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // The list entry at index 0 is never parsed or shown, since that slot always draws the
            // picker icon.
            if(position==0){
                pickerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.picker);
                holder.imageView.setImageBitmap(pickerIcon);
            }else{
                // mutate gives each swatch its own drawable state, so tinting one does not
                // recolour the other swatches that share the resource.
                swatch = ContextCompat.getDrawable(WEDAPPS_TextActivity.this,R.drawable.black_bg).mutate();
                // parseColor throws IllegalArgumentException on a string it cannot read; SRC_IN
                // keeps the drawable's shape and fills it with the colour. For position 1 that is
                // #f44236.
                swatch.setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.SRC_IN);
                holder.imageView.setImageDrawable(swatch);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same position test as in binding decides between opening the picker
                    // dialog and applying a fixed colour.
                    if(position==0){
                        customTextView.colorDialog();
                    }else{
                        customTextView.setColorFont(colors[position]);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count includes the picker slot, so 13 entries give one picker and 12 swatches.
            return colors.length;
        }
    }

    /**
     * Every toggle case tests its own panel for GONE; any other visibility counts as open, and the
     * next click hides it.
     */
    class ToolbarClickListener implements View.OnClickListener {

        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.addText:
                    // Adds text through the view, then closes all four panels and resets their
                    // icons.
                    customTextView.addText();

                    fontLayout.setVisibility(View.GONE);
                    size.setImageResource(R.drawable.font_size_unpress);
                    recyclerView.setVisibility(View.GONE);
                    fontToggle.setImageResource(R.drawable.font_style_unpress);
                    colorToggle.setImageResource(R.drawable.img_color);
                    colorRecycler.setVisibility(View.GONE);
                    offsetLayout.setVisibility(View.GONE);
                    shadow.setImageResource(R.drawable.shadow_unpressed);

                    break;

                case R.id.layoutfont:
                    // Opening the font list hides the colour list, size panel and shadow panel and
                    // resets their icons; closing it touches only its own panel and icon.
                    if (recyclerView.getVisibility() == View.GONE) {
                        fontToggle.setImageResource(R.drawable.font_style_press);
                        colorToggle.setImageResource(R.drawable.img_color);
                        colorRecycler.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        fontLayout.setVisibility(View.GONE);
                        size.setImageResource(R.drawable.font_size_unpress);
                        offsetLayout.setVisibility(View.GONE);
                        shadow.setImageResource(R.drawable.shadow_unpressed);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        fontToggle.setImageResource(R.drawable.font_style_unpress);
                    }
                    break;

                case R.id.colorlayout:
                    // The colour panel follows the same rule: opening hides the other three,
                    // closing hides only itself.
                    if (colorRecycler.getVisibility() == View.GONE) {
                        colorRecycler.setVisibility(View.VISIBLE);
                        colorToggle.setImageResource(R.drawable.color_press);
                        recyclerView.setVisibility(View.GONE);
                        fontToggle.setImageResource(R.drawable.font_style_unpress);
                        fontLayout.setVisibility(View.GONE);
                        size.setImageResource(R.drawable.font_size_unpress);
                        offsetLayout.setVisibility(View.GONE);
                        shadow.setImageResource(R.drawable.shadow_unpressed);
                    } else {
                        colorRecycler.setVisibility(View.GONE);
                        colorToggle.setImageResource(R.drawable.img_color);
                    }
                    break;
                case R.id.sizeLayout:
                    // The size panel is fontLayout; its icon is the size view, while fontToggle is
                    // the font list's icon.
                    if (fontLayout.getVisibility() == View.GONE) {
                        size.setImageResource(R.drawable.font_size_press);
                        fontLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        fontToggle.setImageResource(R.drawable.font_style_unpress);
                        colorRecycler.setVisibility(View.GONE);
                        colorToggle.setImageResource(R.drawable.img_color);
                        offsetLayout.setVisibility(View.GONE);
                        shadow.setImageResource(R.drawable.shadow_unpressed);
                    } else {
                        size.setImageResource(R.drawable.font_size_unpress);
                        fontLayout.setVisibility(View.GONE);
                    }
                    break;

                case R.id.shadowLayout:
                    // The shadow panel is offsetLayout; opening it hides the other three panels
                    // and resets their icons.
                    if(offsetLayout.getVisibility() == View.GONE) {
                        shadow.setImageResource(R.drawable.shadow_press);
                        colorRecycler.setVisibility(View.GONE);
                        colorToggle.setImageResource(R.drawable.img_color);
                        recyclerView.setVisibility(View.GONE);
                        fontToggle.setImageResource(R.drawable.font_style_unpress);
                        fontLayout.setVisibility(View.GONE);
                        size.setImageResource(R.drawable.font_size_unpress);
                        offsetLayout.setVisibility(View.VISIBLE);
                    }else{
                        offsetLayout.setVisibility(View.GONE);
                        shadow.setImageResource(R.drawable.shadow_unpressed);
                    }



                    break;

                case R.id.save_text:
                    // All panels close before the save dialog appears.
                    fontLayout.setVisibility(View.GONE);
                    size.setImageResource(R.drawable.font_size_unpress);
                    recyclerView.setVisibility(View.GONE);
                    fontToggle.setImageResource(R.drawable.font_style_unpress);
                    colorToggle.setImageResource(R.drawable.img_color);
                    colorRecycler.setVisibility(View.GONE);
                    offsetLayout.setVisibility(View.GONE);
                    shadow.setImageResource(R.drawable.shadow_unpressed);

                    // This dialog uses the same layout and sizes as the back dialog; only its
                    // apply action differs.
                    final Dialog d_save = new Dialog(WEDAPPS_TextActivity.this);
                    d_save.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d_save.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                    d_save.setContentView(R.layout.wedapps_save_label_editor);

                    LinearLayout main = (LinearLayout)d_save.findViewById(R.id.main);

                    ImageView apply = (ImageView) d_save.findViewById(R.id.img_apply);
                    ImageView cancel = (ImageView) d_save.findViewById(R.id.img_cancle);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main.getLayoutParams();
                    layoutParams.width = (screenwidth * 800) / 1080;
                    layoutParams.height = (screenheight * 450) / 1920;
                    layoutParams.gravity = Gravity.CENTER;
                    main.setLayoutParams(layoutParams);

                    LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) apply.getLayoutParams();
                    buttonParams.width = (screenwidth * 190) / 1080;
                    buttonParams.height = (screenheight * 90) / 1920;
                    buttonParams.gravity = Gravity.CENTER;

                    apply.setLayoutParams(buttonParams);
                    cancel.setLayoutParams(buttonParams);

                    apply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The bitmap is saved before finish, while the text view still exists.
                            customTextView.savebitmap();
                            finish();
                            d_save.dismiss();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d_save.dismiss();
                        }
                    });
                    d_save.show();
                    break;

                case R.id.text_back:
                    // After the back dialog is shown, control falls through to the default case
                    // and its break.
                    onBackPressed();
                default:
                    break;
            }

        }
    }

   

    /**
     * A class for listen the events to change Shadow color*/
    class ShadowColorSeekListener implements SeekBar.OnSeekBarChangeListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Only user drags change the colour; programmatic progress changes, such as the
            // initial setProgress(0), are ignored.
            if (b) {
                int red=0,green=0,blue=0;
                // Progress runs 0..1791 in seven bands of 256, one per gradient segment of the
                // bar. For example, i = 300 falls in the 256..511 band and gives green 44, blue
                // 211; i = 600 gives green 255, blue 88.
                if(i<256 || i>=1792) {
                    red = 0;
                    if(i<256) {
                        green = 0;
                        blue = i;
                    }else {
                        green = 0;
                        blue = 0;
                    }
                } else if(i>=256 && i<512) {
                    red = 0;
                    green = i % 256;
                    blue = 255 - (i % 256);
                } else if(i>=512 && i<768) {
                    red = 0;
                    green = 255;
                    blue = i % 256;
                } else if(i>=768 && i<1024) {
                    red = i % 256;
                    green = 255 - (i % 256);
                    blue = 255 - (i % 256);
                } else if(i>=1024 && i<1280) {
                    red = 255;
                    green = 0;
                    blue = i % 256;
                } else if(i >= 1280  && i<1536) {
                    red = 255;
                    green = i % 256;
                    blue = 255 - (i % 256);
                } else if(i >=1536 && i<1792) {
                    red = 255;
                    green = 255;
                    blue = i % 256;
                }

            // Alpha is fixed at 255, so the shadow colour is always opaque.
            pickedShadowColor = Color.argb(255,red,green,blue);
            customTextView.changeShadowColor(pickedShadowColor);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * A class for listen the events to change Y offset of Shadow*/
    class YOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Sets the selected text's shadow Y offset from the progress. Unlike the shadow colour,
            // this also runs on programmatic progress changes.
            customTextView.setShadowDy(seekBar.getProgress());

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


    /**
     * A class for listen the events to change X offset of Shadow*/
    class XOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Sets the selected text's shadow X offset from the progress. This also runs on
            // programmatic progress changes.
            customTextView.setShadowDx(seekBar.getProgress());

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * A class for listen the events to change Shadow Radius*/
    class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The shadow radius follows the raw progress value and is also updated on programmatic
            // progress changes.
            customTextView.setBlurness(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * A class for listen the events to change Font Size*/
    class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The raw progress value is the size passed to the view, with no scaling here; it
            // updates on programmatic changes as well.
            customTextView.setFontSize(seekBar.getProgress());



        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

 

    /**
     * Closes the activity and then dismisses the dialog that was clicked, with no save.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
            dialogInterface.dismiss();
        }
    }

    class DismissDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            // Only closes the dialog that was clicked; the activity stays open.
            dialogInterface.dismiss();
        }
    }



}
