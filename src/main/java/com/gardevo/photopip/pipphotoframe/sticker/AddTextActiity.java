/*
 * Gives an Android screen for writing a caption, styling it and returning it to the calling screen
 * as an image. The user picks a font from the assets folder, a colour, a style, a size and an
 * alignment, and each choice is applied to textEditor straight away. On OK, onClick checks that
 * there is text, has renderLayoutToBitmap draw imageLayout into a bitmap, compresses it to PNG,
 * puts the bytes under "overlay" and finishes. The style buttons build on the typeface field,
 * which the font spinner listener sets.
 */
package com.gardevo.photopip.pipphotoframe.sticker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BaseActivity;
import com.ColorPickedListener;
import com.ColorPickerBuilder;
import com.ColorSelectedListener;
import com.ColorWheelView;
import com.gardevo.photopip.pipphotoframe.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.angmarch.views.NiceSpinner;

public class AddTextActiity extends BaseActivity implements View.OnClickListener {

    /**
     * All of these are looked up in onCreate, and the listeners later rely on them being set.
     */
    public ImageView cancelButton, textColorButton, boldButton, italicButton, boldItalicButton, normalButton, alignButton, okButton, backButton;

    /**
     * The progress value becomes the editor's text size in sp.
     */
    public DiscreteSeekBar brightnessSeekBar;
    public LinearLayout imageLayout;

    /**
     * A single builder is kept for the whole screen and set up again on each click of the align
     * button.
     */
    public AlertDialog.Builder alignDialog;
    public NiceSpinner fontSpinner;

    public EditText textEditor;
    /**
     * Holds the font chosen last in the spinner, so the bold, italic and normal buttons can change
     * the style without dropping that font.
     */
    public Typeface typeface;

    /**
     * Supplies the spinner rows, and each row shows the sample "Abc" in its own font.
     */
    public class FontAdapter extends BaseAdapter {
        public AddTextActiity activity;
        public List<String> fontNames;

        public FontAdapter(AddTextActiity activity, List<String> fontName) {
            this.activity = activity;
            this.fontNames = fontName;
        }
        @Override
        public int getCount() {
            return this.fontNames.size();
        }
        @Override
        public Object getItem(int i) {
            return this.fontNames.get(i);
        }
        @Override
        public long getItemId(int i) {
            // The position doubles as the id, because the list never changes after it is built.
            return i;
        }
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new row is inflated on every call rather than reusing convertView.
            View localView = LayoutInflater.from(this.activity).inflate(R.layout.spinneritem, null);

            TextView textView = (TextView) localView.findViewById(R.id.txttype);
            textView.setText("Abc");
            // Each name from the fontcategory array is used as a file name under assets/fonts/.
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames.get(i)));

            return localView;
        }
    }

    /**
     * Opens a colour-wheel dialog that starts at white. The colour is applied only when the
     * positive button is pressed; choosing a colour on the wheel or pressing cancel changes
     * nothing.
     */
    public void showColorPicker() {
        ColorPickerBuilder builder = ColorPickerBuilder.with(AddTextActiity.this);
        builder.setTitle("Choose color");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorWheelView.WheelType.CIRCLE);
        builder.density(12);
        builder.setOnColorSelectedListener(new ColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {

            }
        });
        builder.setPositiveButton("ok", new ColorPickedListener() {
            @Override
            public void onColorPicked(DialogInterface dialogInterface, int selectedColor, Integer[] integers) {
                setEditorTextColor(selectedColor);
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.build().show();
    }

    /**
     * The colour is kept on the editor itself, and the OK path reads it back with
     * getCurrentTextColor.
     */
    public final void setEditorTextColor(int color) {
        textEditor.setTextColor(color);
    }
    /**
     * Copies whatever imageLayout draws right now into a new ARGB_8888 bitmap of the same size.
     * The layout must already be laid out, because createBitmap throws on a width or height of
     * zero.
     */
    public Bitmap renderLayoutToBitmap(String text, float textSize, int textColor, Typeface typeface) {

        Bitmap image = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(image);
        imageLayout.draw(c);

        return image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_text_activity);

        // The order of the array matches the spinner positions, so fontName.get(position) in the
        // listener picks the same file as the row that was tapped.
        final List<String> fontName = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
        imageLayout = (LinearLayout) findViewById(R.id.imglayout);
        okButton = (ImageView) findViewById(R.id.llokbutton);
        textEditor = (EditText) findViewById(R.id.tatootext);
        textColorButton = (ImageView) findViewById(R.id.imgtextcolor);
        cancelButton = (ImageView) findViewById(R.id.llcancelbutton);
        boldButton = (ImageView) findViewById(R.id.textstypebold);
        italicButton = (ImageView) findViewById(R.id.textstypeitalik);
        boldItalicButton = (ImageView) findViewById(R.id.textstypebolditalik);
        normalButton = (ImageView) findViewById(R.id.textstypenormal);
        alignButton = (ImageView) findViewById(R.id.alter);
        backButton = (ImageView) findViewById(R.id.back);

        // Routes the back button through onBackPressed so both ways out close the screen in the
        // same way.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        fontSpinner = (NiceSpinner) findViewById(R.id.buttonchange);
        FontAdapter adapter = new FontAdapter(this, fontName);
        fontSpinner.setAdapter(adapter);
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The font is also stored in the field, so a later style button keeps this font
                // and only changes its weight or slant.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName.get(position));
                textEditor.setTypeface(typeface);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        boldItalicButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);

        brightnessSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarbrightness);
        // The change listener is attached after this call, so this starting value does not reach
        // the editor here; the editor keeps its own size until the bar is moved.
        brightnessSeekBar.setProgress(25);
        brightnessSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                // setTextSize(float) reads the value as sp, so a progress of 25 gives 25sp text.
                textEditor.setTextSize(i);
            }
        });

        alignDialog = new AlertDialog.Builder(this);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click sets the message and all three buttons again on the shared builder
                // and then creates a new dialog. Because it cannot be cancelled, the user must
                // choose Right, Center or Left to close it.
                alignDialog.setMessage("Set Text Alignment").setCancelable(false)
                        .setPositiveButton("Right", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                textEditor.setGravity(Gravity.RIGHT);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Center", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                textEditor.setGravity(Gravity.CENTER);
                                dialog.cancel();
                            }
                        })
                        .setNeutralButton("Left", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                textEditor.setGravity(Gravity.LEFT);
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = alignDialog.create();
                alert.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish() is called after the default back handling, and no result is set on this path.
        super.onBackPressed();
        finish();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        if (view.getId() == R.id.llokbutton) {
            // With an empty editor nothing happens: no result is set and the screen stays open.
            if (textEditor.getText().toString().equals("")) {
                return;

            }

            // Hides the caret before drawing, so it does not show up in the exported image.
            textEditor.setCursorVisible(false);
            final Bitmap bitmap = renderLayoutToBitmap(textEditor.getText().toString(), textEditor.getTextSize(), textEditor.getCurrentTextColor(), textEditor.getTypeface());
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless and keeps transparency, and the platform ignores the quality value
            // for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            final byte[] byteArray = bos.toByteArray();
            Intent intent = new Intent();
            // The caller reads the PNG bytes under the "overlay" key from the result intent.
            intent.putExtra("overlay", byteArray);
            setResult(RESULT_OK, intent);

        } else if (view.getId() == R.id.llcancelbutton) {
            setResult(RESULT_CANCELED);
        } else if (view.getId() == R.id.imgtextcolor) {
            showColorPicker();
            return;
        } else if (view.getId() == R.id.textstypebold) {
            // setTypeface with a style replaces any earlier style. If no font has been stored yet,
            // the platform falls back to its default font in that style.
            textEditor.setTypeface(typeface, Typeface.BOLD);
            return;
        } else if (view.getId() == R.id.textstypeitalik) {
            textEditor.setTypeface(typeface, Typeface.ITALIC);
            return;
        } else if (view.getId() == R.id.textstypebolditalik) {
            textEditor.setTypeface(typeface, Typeface.BOLD_ITALIC);
            return;
        } else if (view.getId() == R.id.textstypenormal) {
            textEditor.setTypeface(typeface, Typeface.NORMAL);
            return;
        } else {
            return;
        }
        // Reached only after OK has set RESULT_OK or cancel has set RESULT_CANCELED.
        finish();
    }
}
