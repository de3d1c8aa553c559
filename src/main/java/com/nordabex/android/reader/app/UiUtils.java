/*
 * Static helpers for a document reader's Android screens: they build alert dialogs, share intents
 * and window settings, and format sizes, paths, links and version strings. Several dialogs fill an
 * inflated table from FileManager and FileMetaInfo lookups, so a file under a known root shows the
 * root name plus a relative path. Resource strings carry "%1"/"%2" placeholders that replaceAllOf
 * fills before display. The one piece of shared state is textSize, set by initTextSize and read by
 * drawCenteredText. Methods that cast the Context to Activity need an Activity.
 */
package com.nordabex.android.reader.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordabex.android.studentphone.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

public class UiUtils
{
    /**
     * Shows a dialog only while NetworkUtils reports no network; with a network it does nothing.
     * The dialog cannot be cancelled, so the user must pick a button. The positive button asks
     * NetworkUtils to enable networking. The negative button finishes the activity, so the context
     * must be an Activity.
     */
    public static void showRetryDialog(final Context context)
    {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            Resources resources = context.getResources();
            builder.setTitle(2130968613);
            String msg = resources.getString(2130968772);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton(2130968750, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    NetworkUtils.setNetworkEnabled(context, true);
                }
            });
            builder.setNegativeButton(2130968764, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    ((Activity)context).finish();
                }
            });
            builder.show();
        }
    }

    public static void showNoNetworkDialog(Context context)
    {
        showRetryDialog(context);
    }

    /**
     * Font size in pixels for drawCenteredText; 0 means unset, and the Paint default size is kept.
     */
    private static int textSize = 0;

    /**
     * Converts 14 sp to pixels with dpToPx, so the context must be an Activity; call it before
     * drawCenteredText for the size to apply.
     */
    public static void initTextSize(Context context) {
        textSize = dpToPx(context, 14);
    }

    public static void showCenteredToast(Context context) {
        Toast toast = Toast.makeText(context, 2130968880, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean hasMultitouch(Context context) {
        // Older API levels skip the feature query and are assumed to support multitouch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
            return context.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch");
        return true;
    }

    /**
     * Returns true on the first char above 127 and stops scanning there; an empty string gives
     * false.
     */
    public static boolean containsNonAscii(String text) {
        boolean found = false;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) > 127) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Builds but does not start a single-file PDF share; the subject is a resource string with
     * each "%1" replaced by filePath.
     */
    public static Intent buildShareIntent(Context context, String filePath, Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        String format =
                getFormattedString(context, 2130968770, "%1", filePath);
        intent.putExtra("android.intent.extra.SUBJECT", format);
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Lets the receiving app read the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/pdf");
        return intent;
    }

    /**
     * Exactly one URI sends a SEND intent with a subject; any other count, including zero, sends
     * SEND_MULTIPLE with the URIs in array order. Either way the intent goes through a chooser and
     * is also returned.
     */
    public static Intent shareFiles(Context context, String filePath, Uri[] uris) {
        Intent intent;
        if (uris.length != 1) {
            intent = new Intent("android.intent.action.SEND_MULTIPLE");
            ArrayList uriList = new ArrayList();
            int length = uris.length;

            for (int i = 0; i < length; i++)
                uriList.add(uris[i]);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uriList);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("application/pdf");
            context.startActivity(Intent.createChooser(intent, null));
            return intent;
        }
        intent = new Intent("android.intent.action.SEND");
        String format =
                getFormattedString(context, 2130968770, "%1", filePath);
        intent.putExtra("android.intent.extra.SUBJECT", format);
        intent.putExtra("android.intent.extra.STREAM", uris[0]);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/pdf");
        context.startActivity(Intent.createChooser(intent, null));
        return intent;
    }

    /**
     * Same as the multi-file branch of shareFiles, but the intent is returned without being
     * started.
     */
    public static Intent buildMultiShareIntent(Context context, Uri[] uris) {
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        ArrayList uriList = new ArrayList();
        int length = uris.length;

        for (int i = 0; i < length; i++)
            uriList.add(uris[i]);
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uriList);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/pdf");
        return intent;
    }

    /**
     * The exponent is floor(log base 1024 of size) and selects the unit letter. For example, 1536
     * gives exponent 1, 'K' and 1536/1024 = 1.5, so laconic yields "1.5 KB" and otherwise "%.0f"
     * rounds to "2 KB". Sizes under 1024 return plain "N bytes".
     */
    public static String formatFileSize(long size, boolean laconic) {
        if (size < 1024L) {
            return size + " bytes";
        }
        int triplesOf1024 = (int)(Math.log(size) / Math.log(1024.0D));
        String sizeLabel = "KMGTPE".charAt(triplesOf1024 - 1) + "B";
        if (laconic) {
            return String.format("%.1f %cB", size / Math.pow(1024.0D, triplesOf1024), sizeLabel.charAt(0));
        }
        return String.format("%.0f %cB", size / Math.pow(1024.0D, triplesOf1024), sizeLabel.charAt(0));
    }

    /**
     * Loads a string resource and replaces every occurrence of target in it, for example "%1" in a
     * subject template.
     */
    public static String getFormattedString(Context context, int resourceId, String target, String replaceWith) {
        Resources resources = context.getResources();
        String text = resources.getString(resourceId);

        return replaceAllOf(text, target, replaceWith);
    }

    /**
     * Maps 0..255 onto the window's 0..1 brightness scale; for example, 128 gives about 0.502.
     */
    public static void setScreenBrightness(final Activity activity, final int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = (brightness / 255.0F);
        window.setAttributes(params);
    }

    public static void setKeepScreenOn(final Activity activity, final boolean keepOn) {
        if (keepOn)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Copies the text between matches and appends the replacement at each match, then resumes
     * after it; "a%1b%1" with "%1"→"X" gives "aXbX". A null source returns "".
     */
    public static String replaceAllOf(String source, String target, String replacement) {
        if (source != null) {
            int targetLength = target.length();
            StringBuffer result = new StringBuffer();
            int start = 0;

            for (; ; ) {
                int index = source.indexOf(target, start);
                if (index == -1)
                    return result.append(source.substring(start)).toString();
                result.append(source.substring(start, index));
                result.append(replacement);
                // Skipping past the whole match keeps a replacement that contains the target from
                // being matched again.
                start = index + targetLength;
            }
        }
        return "";
    }

    /**
     * Resolves the string resource and shows it through showMessageDialog; setAppIdRef becomes its
     * finishAtCancel flag.
     */
    public static void touchResources(Context context, int resourceId, boolean setAppIdRef) {
        Resources resources = context.getResources();
        showMessageDialog(context, resources.getString(resourceId), setAppIdRef);
    }


    /**
     * Fills the info table from a FileMetaInfo, leaving a field's layout default when its value is
     * null. Column 1 is made shrinkable so long names wrap instead of widening the dialog.
     */
    public static void showFileInfoDialog(Context context, FileMetaInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog alertDialog = builder.create();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View infoView = layoutInflater.inflate(R.layout.activity_freader, null);
        TableLayout table = (TableLayout) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_276PX);
        table.setColumnShrinkable(1, true);
        TextView fileTitleTextView = (TextView) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_288PX);

        if (info.displayName != null)
            fileTitleTextView.setText(info.displayName);

        TextView userNameView = (TextView) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_289PX);
        if (info.userName != null) {
            userNameView.setText(info.userName);
        }

        TextView bookSizeView = (TextView) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_300PX);
        // -1 in either byte count marks the usage as unknown, and a fixed string is shown instead.
        // Otherwise "%1" gets the used size and "%2" the total size, both in the one-decimal
        // format.
        if ((info.usedBytes != -1) && (info.totalBytes != -1))
        {
            String sizeUsed = formatFileSize(info.usedBytes, true);
            String sizeTotal = formatFileSize(info.totalBytes, true);
            String sizeInfo = getFormattedString(context, 2130968805, "%1", sizeUsed);
            sizeInfo = replaceAllOf(sizeInfo, "%2", sizeTotal);
            bookSizeView.setText(sizeInfo);
        } else {
            bookSizeView.setText(2130968809);
        }

        alertDialog.setTitle(2130968675);

        alertDialog.setIcon(17301569);

        alertDialog.setView(infoView);

        // The negative button has an empty listener; the dialog button still dismisses the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(2130968759), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the file name, its location and the PDF metadata (title, author, subject, keywords,
     * date) from pdfItem.pdfRender, skipping any null field.
     */
    public static void showPdfInfoDialog(Context context, PdfFileItem pdfItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog alertDialog = builder.create();
        View infoView = LayoutInflater.from(context).inflate(R.layout.aliwx_activity_at_msg_list, null);
        TableLayout table = (TableLayout) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_276PX);
        table.setColumnShrinkable(1, true);
        File file = new File(pdfItem.fileItem.getPath());

        String tagValue = file.getName();
        TextView tagContentTextView = (TextView) infoView.findViewById(R.dimen.btn_width);
        if (tagValue != null)
            tagContentTextView.setText(tagValue);
        // The location starts as the parent directory. When FileManager knows the file, it becomes
        // the root name plus the path relative to the root. A relative path of "/" means the file
        // sits directly in the root, so the root name is shown alone.
        tagValue = file.getParent();
        FileManager fileManager = FileManager.getInstance(context);
        tagContentTextView = (TextView) infoView.findViewById(R.dimen.chart_height);

        FileMetaInfo fileMetaInfo = fileManager.findByPath(pdfItem.fileItem.getPath());
        if (fileMetaInfo != null) {
            String relativePath = fileMetaInfo.getRelativePath(tagValue);
            if (relativePath.equalsIgnoreCase("/")) {
                tagValue = fileMetaInfo.getRootName();
            } else {
                tagValue = fileMetaInfo.getRootName() + relativePath;
            }
        }
        if (tagValue != null) {
            tagContentTextView.setText(tagValue);
        }

        tagContentTextView = (TextView) infoView.findViewById(R.dimen.common_margin_large);
        tagValue = pdfItem.pdfRender.getTitle();
        if (tagValue != null)
            tagContentTextView.setText(tagValue);
        tagContentTextView = (TextView) infoView.findViewById(R.dimen.common_margin_largex);
        tagValue = pdfItem.pdfRender.getAuthor();
        if (tagValue != null)
            tagContentTextView.setText(tagValue);

        tagContentTextView = (TextView) infoView.findViewById(R.dimen.common_margin_medium);
        tagValue = pdfItem.pdfRender.getSubject();
        if (tagValue != null) {
            tagContentTextView.setText(tagValue);
        }
        tagContentTextView = (TextView) infoView.findViewById(R.dimen.common_margin_mini);
        tagValue = pdfItem.pdfRender.getKeywords();
        if (tagValue != null) {
            tagContentTextView.setText(tagValue);
        }
        tagContentTextView = (TextView) infoView.findViewById(R.dimen.common_margin_minil);
        // The date appears only when the renderer supplies one, formatted with a short date and
        // medium time in the default locale.
        GregorianCalendar calendar = pdfItem.pdfRender.getDate();
        if (calendar != null) {
            Date date = new Date(calendar.getTimeInMillis());
            tagValue = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date);
            tagContentTextView.setText(tagValue);
        }
        alertDialog.setTitle(2130968690);
        alertDialog.setIcon(17301659);
        alertDialog.setView(infoView);
        String buttonText = context.getResources().getString(2130968759);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    public static void drawCenteredText(Canvas canvas, Rect rect, String text) {
        // Splits on newlines and centres the block of lines vertically around the rect's centre.
        // For 3 lines with font spacing 20 and centerY 100, startY is 70 and the baselines fall at
        // 70, 90 and 110. Text is horizontally centred through Align.CENTER at centerX.
        String[] array = Pattern.compile("\n").split(text);
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
        float singleHeight = paint.getFontSpacing();
        float startX = rect.centerX();
        float startY = rect.centerY() - array.length * singleHeight / 2.0F;
        for (int i = 0; i < array.length; i++)
            canvas.drawText(array[i], startX, i * singleHeight + startY, paint);
    }

    public static String toLinkUri(String text) {
        String strUri = text.toLowerCase();
        if ((strUri.startsWith("http:")) || (strUri.startsWith("https:")) ||
                (strUri.startsWith("mailto:")) || (strUri.startsWith("tel:"))) {
            return text;
        }
        // Any other scheme yields no link.
        if (text.indexOf(':') != -1) {
            return null;
        }
        if (text.indexOf('@') != -1) {
            return "mailto:" + text;
        }
        // i is 1 while every char so far fits the phone-number set; an empty text keeps it at 1.
        int i = 1;
        for (int j = 0; j < text.length(); j++) {
            char ch = text.charAt(j);
            if ((!Character.isDigit(ch)) && (ch != ' ') && (ch != '-') && (ch != '.') && (ch != '(') && (ch != ')')) {
                i = 0;
                break;
            }
        }
        if (i != 0) {
            return "tel:" + text;
        }
        return "http://" + text;
    }


    /**
     * Like showFileInfoDialog but driven by a LocalFile. When FileManager knows the path, the
     * location is the root name, followed by the user name in parentheses if one exists, then the
     * relative path.
     */
    public static void showFileDetailDialog(final Context context, final LocalFile fileItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = LayoutInflater.from(context);

        final View infoView = inflater.inflate(R.layout.activity_main, null);
        TableLayout table = (TableLayout) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_276PX);

        table.setColumnShrinkable(1, true);

        TextView textView = (TextView) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_288PX);
        textView.setText(fileItem.getDisplayName(context));

        String label = fileItem.getParent();
        FileManager fileManager = FileManager.getInstance(context);

        textView = (TextView) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_77PX);


        final FileMetaInfo fm = fileManager.findByPath(fileItem.getPath());
        if (fm != null) {
            String prepend = fm.getRootName();

            if (fm.getUserName() != null) {
                prepend = prepend + " (" + fm.getUserName() + ")";
            }

            String value = fm.getRelativePath(label);
            if (value.equalsIgnoreCase("/"))
                value = prepend;
            else
                value = prepend + value;

            textView.setText(value);
        } else {
            textView.setText(label);
        }


        // The size label is set inside runOnUiThread, so the view is touched on the UI thread; the
        // context must be an Activity. Directories that FileManager knows show a fixed string
        // instead of a size.
        new Thread(new Runnable() {
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        TextView bookSizeView = (TextView) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_7PX);

                        String str = null;
                        if ((fileItem.isDirectory()) && (fm != null)) {
                            str = context.getString(2130968809);
                        } else {
                            str = fileItem.getSizeText();
                        }
                        bookSizeView.setText(str);
                    }
                });
            }
        }).start();


        TextView dateView = (TextView) infoView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_84PX);
        String date = fileItem.getDate();
        dateView.setText(date);


        alertDialog.setTitle(2130968675);
        alertDialog.setIcon(17301569);
        alertDialog.setView(infoView);
        String btnLabel = context.getString(2130968759);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, btnLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Reads the AboutText resource value and the display metrics, but the returned width is the
     * constant 400.
     */
    public static int getDialogWidth(Activity activity) {
        TypedValue typedValue = new TypedValue();

        Resources resources = activity.getResources();
        resources.getValue(R.style.AboutText, typedValue, true);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // The resolved dimension is not used; the width is fixed.
        TypedValue.complexToDimensionPixelSize(typedValue.data, metrics);
        return 400;
    }

    /**
     * Falls back to 1 when the package lookup throws NameNotFoundException.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }catch (PackageManager.NameNotFoundException e) {

        }
        return 1;

    }

    /**
     * Returns "?" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "?";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    public static void showAboutDialog(Context context)
    {
        Resources resources = context.getResources();
        String about = resources.getString(2130968749);
        // %1 becomes the version name and %2 the current year. Substitution
        // happens before Html.fromHtml, so inserted text is parsed as HTML too.
        about = replaceAllOf(about, "%1", getVersionName(context));
        about = replaceAllOf(about, "%2", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // LinkMovementMethod makes links in the HTML text clickable. setCanceledOnTouchOutside is
        // applied to the dialog that show() returns.
        View layoutView = inflater.inflate(R.layout.activity_demo_scale, null);
        TextView textView = (TextView)layoutView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_26PX);
        textView.setText(Html.fromHtml(about));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(layoutView);
        builder.setPositiveButton(2130968783, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    public static boolean isMarketAvailable(Context context) {
        Intent marketCheckIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=dummy"));
        List resolveInfos = context.getPackageManager().queryIntentActivities(marketCheckIntent, 0);
        boolean canUseMarket = false;
        if ((resolveInfos != null) && (resolveInfos.size() > 0)) {
            int i = 0;
            for (; i < resolveInfos.size(); i++) {
                String packageName = ((ResolveInfo)resolveInfos.get(i)).activityInfo.packageName;
                if (packageName.startsWith("com.android.vending")) {
                    canUseMarket = true;
                    break;
                }
            }
        }
        return canUseMarket;
    }

    /**
     * True only when the lowercased Build.BRAND starts with the fixed prefix; applyFullscreenFlags
     * uses this.
     */
    public static boolean isNook() {
        boolean checkNook = false;
        String brand = Build.BRAND.toLowerCase();
        if (brand.startsWith("nook"))
            checkNook = true;
        return checkNook;
    }

    /**
     * Collects three texts and passes them to MessageSender.send in the order source, middle
     * field, target. The positive button closes the dialog either way.
     */
    public static void showInputDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.aliwx_activity_send_at_msg_detail, null);
        final EditText sourceEditText =
                (EditText)dialogView.findViewById(R.dimen.common_margin_smallx);

        final EditText editTransText =
                (EditText)dialogView.findViewById(R.dimen.common_margin_xlarge);

        final EditText targetEditText =
                (EditText)dialogView.findViewById(R.dimen.common_margin_xxlarge);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setPositiveButton(2130968783, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // If any field is empty, an error message dialog is shown instead of sending;
                // finishAtCancel is false, so the activity stays open.
                if ((sourceEditText.getText().toString().length() == 0) || (editTransText.getText().toString().length() == 0) || (targetEditText.getText().toString().length() == 0)) {
                    touchResources(context, 2130968631, false);
                } else {
                    new MessageSender().send(context, sourceEditText.getText().toString(),editTransText.getText().toString(), targetEditText.getText().toString() );
                }
            }
        });

        alertDialogBuilder.setNegativeButton(2130968756, null);
        alertDialogBuilder.show();

        // Focus and the soft keyboard are requested 100 ms after the dialog is shown.
        sourceEditText.postDelayed(new Runnable() {
            public void run() {
                sourceEditText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(sourceEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
                , 100L);
    }

    /**
     * Returns {folder, base name, extension} from the last separator and the last dot. For
     * example, "/books/a.pdf" gives {"/books", "a", "pdf"}.
     */
    public static String[] splitPath(String path)
    {
        String[] parts = new String[3];
        int separatorIndex = path.lastIndexOf(File.separatorChar);
        // With no separator, separatorIndex is -1, so the folder is empty and the name starts at
        // index 0; "a.pdf" gives {"", "a", "pdf"}.
        if (separatorIndex != -1)
        {
            String folderPath = path.substring(0, separatorIndex);
            parts[0] = folderPath;
        }
        else {
            parts[0] = "";
        }
        int dotIndex = path.lastIndexOf('.');
        // The dot must lie after the first char of the name, so "/x/.hidden" keeps ".hidden" as
        // the name with an empty extension. A dot that only appears in the folder, as in "/a.b/c",
        // is ignored the same way.
        if (dotIndex > 1 + separatorIndex) {
            parts[1] = path.substring(separatorIndex + 1, dotIndex);
            parts[2] = path.substring(dotIndex + 1);
        }
        else {
            parts[1] = path.substring(separatorIndex + 1);
            parts[2] = "";
        }

        return parts;
    }


    /**
     * From HONEYCOMB on, the theme's actionBarSize attribute is resolved to pixels with the
     * current display metrics; older versions read a fixed dimension resource.
     */
    public static int getBarSize(final Activity activity) {
        int barSize = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            barSize = TypedValue.complexToDimensionPixelSize(typedValue.data, metrics);
        } else {
            barSize = activity.getResources().getDimensionPixelSize(com.sobot.chat.R.style.sobot_AppBaseTheme);
        }
        return barSize;
    }

    /**
     * The window is kept out of fullscreen when the brand check matches or NetworkUtils reports
     * the status bar as shown; otherwise it goes fullscreen.
     */
    public static void applyFullscreenFlags(final Activity activity) {
        if ((isNook())||(NetworkUtils.isStatusBarShown(activity))) {
            // The mask covers both flags, so exactly one of the two is set and the other is
            // cleared.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Sends the selected text to an external dictionary lookup through a custom action, with size
     * and gravity extras that place its window.
     */
    public static void searchDictionary(final Activity activity, String searchText) {
        Intent intent = new Intent("colordict.intent.action.SEARCH");
        intent.putExtra("EXTRA_QUERY", searchText);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // In landscape the lookup window gets the right half, e.g. 640x800 on a 1280x800 screen;
        // in portrait it gets the bottom half.
        if (metrics.widthPixels > metrics.heightPixels) {
            intent.putExtra("EXTRA_GRAVITY", Gravity.RIGHT);
            intent.putExtra("EXTRA_WIDTH", metrics.widthPixels / 2);
            intent.putExtra("EXTRA_HEIGHT", metrics.heightPixels);
        } else {
            intent.putExtra("EXTRA_GRAVITY", Gravity.BOTTOM);
            intent.putExtra("EXTRA_WIDTH", metrics.widthPixels);
            intent.putExtra("EXTRA_HEIGHT", metrics.heightPixels / 2);
        }
        // MATCH_DEFAULT_ONLY matches the resolution startActivity uses for implicit intents. The intent is started only when a handler exists, so it
        // cannot throw ActivityNotFoundException.
        List<ResolveInfo> handlers = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ((handlers != null) && (handlers.size() > 0)) {
            activity.startActivity(intent);
        } else {
            // With no handler, a dialog explains this. If a store is available, its button opens
            // the dictionary's store page, with NO_HISTORY so the store page is not kept on the
            // back stack.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(2130968613);
            if (isMarketAvailable(activity)) {
                builder.setMessage(2130968762);
                builder.setPositiveButton(2130968813, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.socialnmobile.colordict"));
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        activity.startActivity(marketIntent);
                    }
                });
                builder.setNegativeButton(2130968776, null);
            } else {
                builder.setMessage(2130968761);
                builder.setNegativeButton(2130968783, null);
            }
            builder.show();
        }
    }

    /**
     * Uses the default display's metrics; for example, 14 with a scaled density of 2.0 gives 28
     * pixels.
     */
    static public int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sp units make the result follow the user's font scale too.
        // The context must be an Activity or this cast throws.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, metrics));
    }


    /**
     * The OK button cancels rather than dismisses, so it fires the cancel listener too. With
     * finishAtCancel set, both OK and the back key finish the activity, and the context must then
     * be an Activity.
     */
    public static void showMessageDialog(final Context context, String errormessage, final boolean finishAtCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(2130968613);

        builder.setMessage(errormessage);

        builder.setPositiveButton(2130968783, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        if (finishAtCancel)
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ((Activity) context).finish();
                }
            });
        builder.show();
    }
}
