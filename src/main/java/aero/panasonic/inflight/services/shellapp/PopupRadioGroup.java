/*
 * Builds and positions a pop-up bubble that lists radio choices above an anchor view, with a
 * downward arrow image below the bubble. The constructor builds a fixed view tree once: a title, a
 * separator line, a scroll area holding the radio group, then the arrow. setRadioItems fills the
 * group from a player map whose labels may be swapped for skin labels. showBesidesAnchor then
 * measures, shrinks and places the bubble before showing it. Labels and selection rely on a
 * "(xxx_Name)" fragment that getMergedList, putMergedEntry and getKey parse, and the mergedMap
 * field rebuilt on each setRadioItems call sets the button order.
 */
package aero.panasonic.inflight.services.shellapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PopupRadioGroup extends PopupWindow {
    private static final String TAG = PopupRadioGroup.class.getSimpleName();

    private static final String DEFAULT_TITLE_COLOR = "#039BE5";
    private static final int DEFAULT_TITLE_SIZE = 32;
    /**
     * Margins for each radio button in left, top, right, bottom order, passed to setMargins in
     * setRadioItems.
     */
    private static final int[] DEFAULT_RADIO_PADDING = {0, 32, 192, 32};
    private static final int DEFAULT_RADIO_TEXT_SIZE = 24;
    private static final int DEFAULT_RADIO_TEXT_COLOR = Color.BLACK;
    private static final int DEFAULT_PADDING = 16;
    private static final int DEFAULT_SCROLL_PADDING = 10;
  
    private static final int DEFAULT_GRADIENT_DRAWABLE_CORNER_RADIUS = 20;
    private static final int DEFAULT_GRADIENT_DRAWABLE_STROKE = 2;
    private static final String DEFAULT_CONTAINER_COLOR = "#E0E0E0";

    private static final String DEFAULT_TITLE_SEPARATOR_COLOR = "#039BE5";
    private static final String DEFAULT_SEPARATOR_COLOR = "#000000";
    private static final int DEFAULT_SEPARATOR_WIDTH = 2;
    /**
     * Matches a parenthesised fragment that starts with three characters from [a-z,A-Z] and an
     * underscore. The greedy \p{Print}* runs to the last ')' in the input, so "(eng_A) (fre_B)" is
     * matched whole.
     */
    private static final String REGEX = "\\([a-z,A-Z]{3}_\\p{Print}*\\)";
    private static final String NEGATE_REGEX = "\\(?!([a-z,A-Z]{3}_\\p{Print}*\\))";
    private static final Pattern PATTERN = Pattern.compile(REGEX);
    private static final Pattern NEGATE_PATTERN = Pattern.compile(NEGATE_REGEX);
    /**
     * Length of a language code, 3, used to cut codes out of labels.
     */
    private static final int LANGUAGE_ISO_LENGTH = "eng".length();


    private TextView title;
    private RadioGroup radioGroup;
    private ScrollView scroll;
    private LinearLayout upperLayout;
    private ImageView arrow;
    private LinearLayout popLayout;
    private Context context;
    private Context activityContext;
    /**
     * Shared by getMergedList and putMergedEntry and returned to setRadioItems. It is reused, so
     * each merge overwrites what the previous call returned.
     */
    private LinkedHashMap<String, String> mergedMap = new LinkedHashMap<String, String>();
    private WindowManager mWindowManager;
    private int titleSize = DEFAULT_TITLE_SIZE;
    private int radioTextSize = DEFAULT_RADIO_TEXT_SIZE;
    private int radioTextColor = DEFAULT_RADIO_TEXT_COLOR;
    private int padding = DEFAULT_PADDING;
    private int scrollPadding = DEFAULT_SCROLL_PADDING;
    private int gradientDrawableCornerRadius = DEFAULT_GRADIENT_DRAWABLE_CORNER_RADIUS; //radius for rounded corners.
    private int gradientDrawableStroke = DEFAULT_GRADIENT_DRAWABLE_STROKE; //width of border in pixels.




    /**
     * activityContext must be an Activity, since it is cast to reach its window. The arrow view
     * must not have a parent yet, because it is added to popLayout here.
     */
    public PopupRadioGroup(Context context, Context activityContext, String titleString, ImageView imageViewArrow) {

        this.context = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        title = new TextView(context);
        arrow = imageViewArrow;
        //Adding Radiogroup
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setPadding(padding, 0, padding, padding);

        scroll = new ScrollView(context);
        FrameLayout.LayoutParams scrollParam = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scroll.setLayoutParams(scrollParam);
        scroll.setPadding(0, 0, padding, padding);
        scroll.addView(radioGroup);

        //Adding Title
        title.setText(titleString);
        title.setTextColor(Color.BLACK);
        title.setTextSize(titleSize);
        title.setTextColor(Color.parseColor(DEFAULT_TITLE_COLOR));
        title.setPadding(padding, padding, padding, 0);

        //Setting  layout
        LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        upperLayout = new LinearLayout(context);

        upperLayout.setLayoutParams(mainParam);

        upperLayout.setOrientation(LinearLayout.VERTICAL);
        upperLayout.addView(title);

        //Add a horizontal line between title - radio button area
        View line = new View(context);
        // A 4-pixel band in the title colour, drawn under the title.
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
        line.setBackgroundColor(Color.parseColor(DEFAULT_TITLE_SEPARATOR_COLOR));
        upperLayout.addView(line);
        upperLayout.addView(scroll);

        GradientDrawable upperBg = new GradientDrawable();
        upperBg.setColor(Color.parseColor(DEFAULT_CONTAINER_COLOR));// Changes this drawbale to use a single color instead of a
        // gradient
        upperBg.setCornerRadius(gradientDrawableCornerRadius);
        upperBg.setStroke(gradientDrawableStroke, Color.BLACK);
        // The rounded, bordered grey background covers only the title and list part, not the arrow
        // below it.
        upperLayout.setBackgroundDrawable(upperBg);




        LinearLayout.LayoutParams arrowParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageViewArrow.setLayoutParams(arrowParam);


        popLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainLytParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popLayout.setLayoutParams(mainLytParam);
        popLayout.setOrientation(LinearLayout.VERTICAL);
        popLayout.addView(upperLayout);
        // The arrow is the last child, so it hangs below the bubble; showBesidesAnchor sets its
        // left margin on each show so it points at the anchor.
        popLayout.addView(imageViewArrow);


        //Setting dimensions
        setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ((Activity) activityContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(popLayout);
        // Focusable plus outside-touchable lets a touch outside dismiss the popup. The empty
        // BitmapDrawable gives the window a background, which older platform releases need before
        // an outside touch dismisses a PopupWindow.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());


    }

    /**
     * Rebuilds the buttons from the merged map: one button per key in insertion order, a 2-pixel
     * black line between neighbours, and each button tagged with its player key. The button whose
     * key maps through getKey to selectedKey, ignoring case, starts checked; a null key matches a
     * null selectedKey.
     */
    public void setRadioItems(final Map<String, String> displayRadioItems, final Map<String,
            String> playerRadioItems, String selectedKey, String offLabel, final OnCheckedChangeListener onCheckedChangeListener) {


        Log.v(TAG, "player radio items = "+(playerRadioItems != null ? playerRadioItems.toString(): ""));

        // getMergedList refills the shared mergedMap, so this logging call and the next call give
        // the same object with the same content.
        Log.v(TAG, "Merged player radio items map = "+getMergedList(displayRadioItems, playerRadioItems, offLabel));
        Log.v(TAG, "selected Item = "+selectedKey);
        final Map<String, String> mergedMap = getMergedList(displayRadioItems, playerRadioItems, offLabel);

        if (mergedMap != null) {
            radioGroup.removeAllViews();

            int count = 0;

            for (String key : mergedMap.keySet()) {

                // count skips the separator only before the first button.
                if (count > 0) {
                    //Add a horizontal line in between RadioButtons
                    View line = new View(context);
                    line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_SEPARATOR_WIDTH));
                    line.setBackgroundColor(Color.parseColor(DEFAULT_SEPARATOR_COLOR));
                    radioGroup.addView(line);
                }

                count++;

                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(mergedMap.get(key));
                radioButton.setTextSize(radioTextSize);
                radioButton.setTextColor(radioTextColor);

                RadioGroup.LayoutParams radioButtonLayoutParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                radioButtonLayoutParam.setMargins(DEFAULT_RADIO_PADDING[0], DEFAULT_RADIO_PADDING[1], DEFAULT_RADIO_PADDING[2], DEFAULT_RADIO_PADDING[3]);
                radioButton.setLayoutParams(radioButtonLayoutParam);


                // The tag keeps the player key, so the listener can report the key rather than the
                // displayed label.
                radioButton.setTag(key);

                // Added before check, because the group gives a button without an id a generated
                // one when it joins, and check needs that id.
                radioGroup.addView(radioButton);
                
                Log.v(TAG, "set selected = "+selectedKey+", for key: "+getKey(key, playerRadioItems));
                // Example: key "x (eng_English)" with player map {"1":"English (eng_English)"}
                // maps to "1", so selectedKey "1" checks this button.
                if ((key == null && selectedKey == null) || key != null && getKey(key, playerRadioItems).equalsIgnoreCase(selectedKey)) {
                    //select the radio button
                    radioGroup.check(radioButton.getId());
                }


                // The listener is attached after check, so the initial selection does not notify
                // onCheckedChangeListener; only later changes do.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.v(TAG, "onCheckedChanged = "+buttonView.getTag());

                        // The previously checked button also fires, with isChecked false; only the
                        // newly checked button reports.
                        if (isChecked) {
                            // get the tag of the radio button and notify
                            if (onCheckedChangeListener != null) {
                                String key = (String)buttonView.getTag();

                                Log.v(TAG, "onCheckedChanged...1 = "+key);
                                Log.v(TAG, "onCheckedChanged...2 Corresponding key from map = "+(key != null ? getKey(key, playerRadioItems): key));
                                // A null tag comes from a null player key and is passed on as null
                                // without a lookup.
                                if (key != null) {
                                    onCheckedChangeListener.onCheckChanged(getKey(key, playerRadioItems));
                                } else {
                                    onCheckedChangeListener.onCheckChanged(key);
                                }
                            }



                        }
                    }
                });
 

            }
            if (mergedMap != null) {
                // An empty merged map means no buttons, so the scroll area is removed and only the
                // title shows.
                scroll.setVisibility(mergedMap.size() == 0 ? View.GONE : View.VISIBLE);
            }

            
        }

    }


    /**
     * Shows the bubble above anchor, centred on it horizontally and kept inside root's horizontal
     * span, with the arrow shifted to sit under the anchor's centre. The list is shortened when
     * the bubble would reach above the top of the visible frame of the parent activity window.
     */
    public void showBesidesAnchor(View anchor, View root, boolean isFullscreen) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);


        int anchorWidth = anchor.getMeasuredWidth();
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clears any height cap from an earlier show, so the natural size is measured.
        scroll.setLayoutParams(scrollParams);

        // Unspecified specs measure the bubble at its full content size, without window limits.
        popLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        int width = popLayout.getMeasuredWidth();
        int height = popLayout.getMeasuredHeight();





        Log.v(TAG, "height = "+height+", location[1] = "+location[1]);
        Rect rect = new Rect();
        Window window = ShellAppV1.getParentActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.v(TAG, "rect.top = "+rect.top);
        // The room above the anchor is location[1] - rect.top; if the bubble is taller, the scroll
        // area loses the overflow. Example: height 900, anchor top 700 and rect.top 50 give 650 of
        // room and 250 of overflow, so a scroll height of 800 becomes 550.
        if (height > location[1] - rect.top) {
        
       
            scroll.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            
            int scrollHeight = scroll.getMeasuredHeight();
            Log.v(TAG, "scrollHeight before resize = "+scrollHeight);
            scrollHeight = scrollHeight - (height - location[1] + rect.top);

            Log.v(TAG, "scrollHeight after resize = "+scrollHeight);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, scrollHeight);
            scroll.setLayoutParams(params);

        }

        // Measured again so resizedHeight reflects the capped list; width keeps the value from the
        // first measure.
        popLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        popLayout.getMeasuredWidth();
        int resizedHeight = popLayout.getMeasuredHeight();

        Log.v(TAG, "after resize: height = "+resizedHeight+", location[1] = "+location[1]);


        int[] rootLocation = new int[2];
        if(root != null) {
            root.getLocationOnScreen(rootLocation);
        }
        // minX and maxX bound the popup to root's horizontal extent on screen.
        int minX = rootLocation[0];
        int maxX = rootLocation[0]+root.getMeasuredWidth();

        // x centres the popup on the anchor, and y puts the popup's bottom at the anchor's top. y
        // is clamped at 0, then x is pushed right to minX and finally left so the right edge stays
        // within maxX; the right edge wins if the popup is wider than root. Example: anchor at 100
        // with width 40, popup width 300 and minX 0 give x = -30, clamped to 0.
        int x =  location[0] + (anchorWidth/2) - (width / 2);
        int y = location[1] - resizedHeight;

        y = y < 0 ? 0 : y;
        x = Math.max(minX, x);
        x = Math.min(x,maxX- width);

        Log.v(TAG, "x = "+x+", y = "+y);




        Log.v(TAG, "locationX = "+location[0]);
        Log.v(TAG, "anchorWidth = "+anchorWidth);
        Log.v(TAG, "arrow.getMeasuredWidth() = "+arrow.getMeasuredWidth());
        LinearLayout.LayoutParams arrowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin puts the arrow's centre under the anchor's centre, measured from the
        // popup's left edge. Continuing the example with an arrow 20 wide: 100 - 0 + 20 - 10 =
        // 110. The -3 top margin pulls the arrow up over the bubble's border.
        arrowParam.setMargins(location[0]- x + (anchorWidth/2) - (arrow.getMeasuredWidth()/2), -3, 0, 0);
        arrow.setLayoutParams(arrowParam);


        Log.v(TAG, "isFullscreen = "+isFullscreen);

        // In fullscreen mode both the parent window and the popup content hide the status bar, so
        // the popup is laid out against the full screen.
        if (isFullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            );

            popLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);


        }

        // Gravity 0 means no gravity, so x and y are offsets from the top-left corner.
        showAtLocation(anchor, 0, x, y);
    }

    protected void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Entries go into the mergedMap field, which is cleared first, so only this call's keys stay.
     * A LinkedHashMap keeps a key's first insertion position when its value is overwritten, so
     * that order sets the button order.
     */
    private Map<String, String> getMergedList(Map<String, String> skinMap, Map<String, String> playerMap, String offLabel) {
        mergedMap.clear();
        // A null player map gives an empty map, so no buttons are built.
        if (playerMap != null) {
            for(Map.Entry<String, String> entry : playerMap.entrySet()) {
                // The entry with the literal key "null" is the off choice. Its label is offLabel,
                // unless offLabel is null or empty, in which case the player's own label stays.
                if ("null".equals(entry.getKey())) {
                    Log.v(TAG, "offLabel = "+(offLabel != null ? offLabel: " is null"));

                    if (offLabel == null || offLabel.length() == 0) {
                        mergedMap.put(entry.getKey(), entry.getValue());
                    } else {
                        mergedMap.put(entry.getKey(), offLabel);
                    }



                } else {
                    putMergedEntry(skinMap, entry);

                }

            }

        }

        Log.v(TAG, "Merged map :" + mergedMap);

        return mergedMap;
    }

    /**
     * Mutates the mergedMap field, never returns. If the value has '(', lan is the lowercased text
     * between the first '(' and the first ')', and isoCode is the three characters after '('.
     * "English (eng_English)" gives lan "eng_english" and isoCode "eng". That value needs a ')' after
     * the '(', or substring throws.
     */
    private void putMergedEntry(Map<String, String> skinMap, Map.Entry<String, String> playerEntry) {
        int start = playerEntry.getValue().indexOf('(');
        int end = playerEntry.getValue().indexOf(')');

        String lan = ""; 
        String isoCode = "";  

        if (start != -1) {
            lan = playerEntry.getValue().substring(start + 1, end).toLowerCase();
            isoCode = playerEntry.getValue().substring(start+1, start+1+LANGUAGE_ISO_LENGTH).toLowerCase();

        } else {
            // Without '(', lan is the first three non-space characters, lowercased: "Spanish"
            // gives "spa", and isoCode stays empty. A label with fewer than three such characters
            // makes substring throw.
            lan = playerEntry.getValue().replaceAll("\\s","").substring(0, LANGUAGE_ISO_LENGTH).toLowerCase();
        }

        // Skin labels win: the lookup tries the full lan first, then isoCode, and otherwise keeps
        // the player label.
        if (skinMap != null) {
            if (skinMap.containsKey(lan)) {
                Log.v(TAG, "1..mergedMap.put("+playerEntry.getKey()+", "+skinMap.get(lan)+" )");
                mergedMap.put(playerEntry.getKey(), skinMap.get(lan));
            } else if(skinMap.containsKey(isoCode)) {
                Log.v(TAG, "2..mergedMap.put("+playerEntry.getKey()+", "+skinMap.get(isoCode)+" )");
                mergedMap.put(playerEntry.getKey(), skinMap.get(isoCode));
            } else {
                Log.v(TAG, "3..mergedMap.put("+playerEntry.getKey()+", "+playerEntry.getValue()+" )");
                mergedMap.put(playerEntry.getKey(), playerEntry.getValue());
            }

        } else {
            if (playerEntry != null) {

                // Without skin labels, the label is cut from '(' to its end. Because lan is
                // lowercased, "English (eng_English)" misses here, since "eng_english" is not in
                // the label; it then matches on "eng" and becomes "English ", keeping the trailing
                // space. Both branches need a '('; otherwise the label is kept as is.
                if (playerEntry.getValue().contains(lan) && start >=0) {
                    Log.v(TAG, "4..mergedMap.put("+playerEntry.getKey()+", "+playerEntry.getValue()+" )");
                    mergedMap.put(playerEntry.getKey(), playerEntry.getValue().replace(playerEntry.getValue().substring(start, playerEntry.getValue().length()), ""));
                    
                } else if (playerEntry.getValue().contains(isoCode) && start >=0) {
                    Log.v(TAG, "5..mergedMap.put("+playerEntry.getKey()+", "+playerEntry.getValue()+" )");
                    mergedMap.put(playerEntry.getKey(), playerEntry.getValue().replace(playerEntry.getValue().substring(start, playerEntry.getValue().length()), ""));
                    
                } else if (playerEntry != null) {
                    Log.v(TAG, "6..mergedMap.put("+playerEntry.getKey()+", "+playerEntry.getValue()+" )");
                    mergedMap.put(playerEntry.getKey(), playerEntry.getValue());

                }

                
            }
        }

    }


    /**
     * Returns the first PATTERN match in displayKey, or displayKey itself when nothing matches;
     * null stays null.
     */
    private String getIsoName(String displayKey) {
        if (displayKey == null) {
            displayKey = null;
        } else {
            Matcher matcher = PATTERN.matcher(displayKey);

            // without a match the given key is returned unchanged
            if (matcher.find()) {
                displayKey = matcher.group();
            }
            
        }

        return displayKey;
    }


    /**
     * Maps a label or key back to a key of map. It first looks for a value containing the whole
     * "(xxx_...)" fragment, then for a value containing just the fragment's three-character code,
     * and otherwise returns value. When getIsoName finds no fragment, the whole value serves as
     * the fragment, and its characters 1 to 3 serve as the code.
     */
    protected String getKey(final String value, final Map<String, String> map) {
        String preferredIsoName = getIsoName(value); //Will give (eng_English), (chi_Chinese)
        String isoCode;

        if ((preferredIsoName == null) || preferredIsoName.isEmpty()) {
            //Not a valid isoName
            return value;
        }

        // The first entry in the map's iteration order wins.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().contains(preferredIsoName)) {
                return entry.getKey();
            }
        }

        final int PREFIX_LENGTH = "(".length();
        final int ISO_CODE_LENGTH = "eng".length();
        final int SUFFIX_LENGTH = ")".length();

        // The fragment must be longer than 5 characters, the length of "(" plus a code plus ")";
        // "(eng_English)" gives "eng".
        if (preferredIsoName.length() > PREFIX_LENGTH + ISO_CODE_LENGTH + SUFFIX_LENGTH) {
            isoCode = preferredIsoName.substring(PREFIX_LENGTH, PREFIX_LENGTH + ISO_CODE_LENGTH).trim(); // get just the isoCode
        } else {
            return value;
        }

        if ((isoCode == null) ||isoCode.isEmpty()) {
            return value;
        }


        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Looser match: the first entry whose value holds the code anywhere, such as "eng", is
            // returned.
            if (entry.getValue().contains(isoCode)) {
                return entry.getKey();
            }
        }

        return value;
    }

    /**
     * Receives the player key of the newly checked button, resolved through getKey, or null for a
     * null key.
     */
    public interface OnCheckedChangeListener
    {
        void onCheckChanged(String iso);
    }



}
