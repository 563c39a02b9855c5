/*
 * Static helpers for the app's screens: one shared progress dialog, email and phone checks, random
 * reference IDs, display measurements, date-string reformatting and local media file handling.
 * Media paths are mStorage plus a subfolder that getFileNameFromUrl picks from the file extension.
 * getFilePathFromUrl, checkFileExists and deleteFile build on that mapping, and createDirectories
 * makes the same four subfolders. Chat timestamps are parsed by getChatDateTime(String), which
 * passes milliseconds to the long overload to pick the output pattern.
 */
package com.application.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.application.activity.BaseActivity;
import com.application.activity.ChatActivity;
import com.application.network.DownloadFile;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

@SuppressLint("NewApi")
public class Utility {

    /**
     * One dialog shared by every caller; each show replaces it and hideProgressDialog dismisses
     * whichever one is current.
     */
    static private ProgressDialog mProgressDialog;
    /**
     * Root for the Image, Document, Audio and Video subfolders; the trailing separator matters
     * because getFilePathFromUrl and createDirectories append names with no separator of their
     * own.
     */
    public static String mStorage = Environment.getExternalStorageDirectory() + File.separator + "xText/Media/";
    private static final String TAG = Utility.class.getSimpleName();

    /**
     * 36 distinct characters, digits and uppercase letters; each pick is uniform, so their order
     * does not change the distribution.
     */
    private static final String ALPHABET = "01234ABCDWXYZIJKL56789MNOPQRSTUVEFGH";
    private static Random random = new Random();

    public static void hideProgressDialog() {
        // The reference is kept after dismissing, so the next showProgressDialog dismisses it
        // again before replacing it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    public static void showProgressDialog(Activity activity) {
        // Dismissing the previous dialog first keeps only one on screen; without it the old dialog
        // would stay up with nothing left pointing at it to close it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setTitle("Please Wait");
        mProgressDialog.setMessage("Processing your request...");
        // Not cancellable, so the user cannot close it with back; the caller must call
        // hideProgressDialog when the work ends.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static void showProgressDialog(Activity activity, String title, String message) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static boolean isValidEmail(String email) {
        // The pattern's matcher is applied directly, so a null email throws instead of returning
        // false, unlike isValidMobile.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidMobile(String phone) {
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(phone))
            return false;

        // Digits only and at least 10 of them; there is no upper bound, so a 12-digit string
        // passes this step.
        if (!phone.matches("[0-9]+") || phone.length() < 10)
            return false;

        // Rejects a fixed list of exact placeholder numbers; for digit strings equalsIgnoreCase
        // acts the same as equals.
        if (phone.equalsIgnoreCase("9876543210") || phone.equalsIgnoreCase("0000000000")
                || phone.equalsIgnoreCase("1111111111") || phone.equalsIgnoreCase("2222222222")
                || phone.equalsIgnoreCase("3333333333") || phone.equalsIgnoreCase("4444444444")
                || phone.equalsIgnoreCase("5555555555") || phone.equalsIgnoreCase("6666666666"))
            return false;

        // The first digit must be 6 to 9, so "5123456789" returns false while "6123456789" returns
        // true.
        if (phone.startsWith("0") || phone.startsWith("1") || phone.startsWith("2")
                || phone.startsWith("3") || phone.startsWith("4") || phone.startsWith("5"))
            return false;

        return true;
    }


    public static String generateRefId() {
        // Returns 12 characters drawn from ALPHABET, giving 36^12 possible values; nothing checks
        // them for uniqueness.
        return randomString(12).toUpperCase().trim();
    }

    private static String randomString(int len) {
        final StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        return sb.toString();
    }

    /**
     * Uses >=, so a device running exactly Nougat also returns true.
     */
    public static boolean isAboveNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    public static int dpFromPx(final Context context, final float px) {
        // Divides by density and truncates: 100 px at density 2.625 gives 38.09, returned as 38.
        // pxFromDp truncates the same way, so 10 dp becomes 26, not 26.25.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    public static int pxFromDp(final Context context, final float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics displayMetrics = null;
        // Any failure here, such as a missing window service, returns null, so callers must check
        // the result.
        try {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return displayMetrics;
    }


    public static Point getDeviceDimension(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static boolean isSameDate(String oldDate, String newDate) {
        try {
            // The first 10 characters of "yyyy-MM-dd HH:mm:ss" are the date part, so two times on
            // the same day match; null or shorter strings throw and end up as false.
            String oldDay = oldDate.substring(0, 10);
            String newDay = newDate.substring(0, 10);
            return oldDay.equalsIgnoreCase(newDay);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static String getDateFormatted(String dateString) {
        try {
            // Input must follow "yyyy-MM-dd HH:mm:ss"; the output is a short weekday, two-digit
            // day, short month and two-digit year.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateString);
            return new SimpleDateFormat("EEE, dd MMM yy", Locale.US).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a parse failure this fixed placeholder text is returned, not the input.
        return "EEE, DD MMM YY";
    }

    public static String getTimeFormatted(String dateString) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateString);
            return new SimpleDateFormat("hh:mm:ss a", Locale.US).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shares the same fixed placeholder as getDateFormatted when parsing fails.
        return "EEE, DD MMM YY";
    }

    public static String getTransDate(String time, int formatType) {
        String strTime = time;
        String strFormat = "EEE, d MMM yy";

        try {
            // parse reads from the start of the string, so a full "yyyy-MM-dd HH:mm:ss" value also
            // parses, using only its date part; on failure the input comes back unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(time);
            SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat, Locale.US);
            strTime = dateFormat.format(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime;
    }

    public static String getChatDateTime(String time, int formatType) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = format.parse(time);
            long actualTime = date.getTime();
            // Any parse failure falls through and returns the input string as given.
            return getChatDateTime(actualTime, formatType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Format types: 1 = time only, 2 = "d MMM yyyy", 3 = "dd MMM yy", 4 = "EEE, d MMM yy",
     * 5 = "yyyy-MM-dd HH:mm:ss", 6 = "yyyy-MM-dd". Dates of today are shown as time only
     * unless type 5 or 6 is requested.
     */
    public static String getChatDateTime(long millisecond, int formatType) {
        // The milliseconds are shown in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        Date actualDate = calendar.getTime();
        SimpleDateFormat simpleDateFormat = null;

        if (formatType == 6) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        } else if (formatType == 5) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        } else if (formatType == 1 || DateUtils.isToday(millisecond)) {
            simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);
        } else if (formatType == 2) {
            simpleDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        } else if (formatType == 3) {
            simpleDateFormat = new SimpleDateFormat("dd MMM yy", Locale.US);
        } else if (formatType == 4) {
            simpleDateFormat = new SimpleDateFormat("EEE, d MMM yy", Locale.US);
        } else {
            // Any type outside 1 to 6 from an earlier day, such as 0 or 7, gets the full date and
            // time.
            simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy hh:mm:ss a", Locale.US);
        }

        return simpleDateFormat.format(actualDate);
    }


    public static File getOutputMediaFile() {

        // A subfolder of the public Pictures directory, named by AppConstants.FOLDER.IMAGE_FOLDER.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), AppConstants.FOLDER.IMAGE_FOLDER);

        if (!imageStorageDir.exists()) {
            // If the folder cannot be created the method returns null, so callers must handle it.
            if (!imageStorageDir.mkdirs()) {
                Log.d("TAG", "Oops! Failed create "
                        + AppConstants.FOLDER.IMAGE_FOLDER + " directory");
                return null;
            }
        }

        File mediaFile;

        // The name has one-second precision, so two calls within the same second give the same
        // path; only a File object is built and nothing is written.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        mediaFile = new File(imageStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    public static boolean isSDCardPresent() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    public static File checkFileExists(FragmentActivity activity, String url) {
        // Maps the URL to the same local path a download would use, so an existing file means it
        // is already stored locally.
        String path = getFilePathFromUrl(url);
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }


    public static String getFileNameFromUrl(String url) {
        try {
            // Keeps the text after the last slash; with no slash, lastIndexOf returns -1 and the
            // whole string is used. contains is used rather than endsWith, so "a.jpg.txt" goes to
            // Image/ and ".doc" also matches ".docx". Unknown extensions stay at the mStorage
            // root, and a null URL is caught and yields "".
            String fileName = url.substring(url.lastIndexOf('/') + 1);

            if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".png")) {
                fileName = "Image/" + fileName;
            } else if (fileName.contains(".doc") || fileName.contains(".docx") || fileName.contains(".pdf")
                    || fileName.contains(".xls") || fileName.contains(".xlsx") || fileName.contains(".csv")
                    || fileName.contains(".ppt") || fileName.contains(".pptx") || fileName.contains(".html")) {
                fileName = "Document/" + fileName;
            } else if (fileName.contains(".mp3")) {
                fileName = "Audio/" + fileName;
            } else if (fileName.contains(".mp4")) {
                fileName = "Video/" + fileName;
            }

            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getFilePathFromUrl(String url) {
        try {
            // For a URL ending in "/report.pdf" this gives mStorage + "Document/report.pdf".
            return mStorage + Utility.getFileNameFromUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void downloadFile(ChatActivity activity, String url) {
        // Hands the URL to DownloadFile, started with execute, which is given the chat activity.
        new DownloadFile(activity).execute(url);
    }

    public static void deleteFile(FragmentActivity activity, String url) {
        // A toast is shown only when deletion succeeds; a missing file or a failed delete produces
        // no message.
        File fileToDelete = checkFileExists(activity, url);
        if (fileToDelete != null) {
            boolean deleted = fileToDelete.delete();
            if (deleted) {
                Toast.makeText(activity, "File Deleted Successfully.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void createDirectories() {

        // These four folder names must match the prefixes added in getFileNameFromUrl, so files
        // routed to a subfolder have a directory to land in; mkdirs results are not checked.
        String imagePath = mStorage + "Image/";
        String docPath = mStorage + "Document/";
        String audioPath = mStorage + "Audio/";
        String videoPath = mStorage + "Video/";

        File image = new File(imagePath);
        if (!image.exists()) {
            image.mkdirs();
        }

        File doc = new File(docPath);
        if (!doc.exists()) {
            doc.mkdirs();
        }

        File audio = new File(audioPath);
        if (!audio.exists()) {
            audio.mkdirs();
        }

        File video = new File(videoPath);
        if (!video.exists()) {
            video.mkdirs();
        }

    }


    public static void showCategoryPicker(final BaseActivity activity, final EditText categoryEditText) {
        final ArrayList<String> categories = new ArrayList<>();

        categories.add("Clothing");
        categories.add("Entertainment");
        categories.add("Family");
        categories.add("Food");
        categories.add("Fuel");
        categories.add("Grocery");
        categories.add("Health");
        categories.add("House Rent");
        categories.add("Interest");
        categories.add("Loan");
        categories.add("Mobile");
        categories.add("Salary");
        categories.add("Saving");
        categories.add("Study");
        categories.add("Transport");

        //Sorting List
        Collections.sort(categories, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // The array keeps the sorted list's order, so the dialog's item index maps straight back
        // into categories.
        CharSequence[] mTitles = new CharSequence[categories.size()];
        categories.toArray(mTitles);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setItems(mTitles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position in mTitles, matching the same position in
                // categories.
                String category = categories.get(which);
                if (!category.equals("Add New")) {
                    categoryEditText.setText(category);
                } else {
                    Toast.makeText(activity, "Upcoming Feature", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setTitle("Select Category");
        AlertDialog alert = builder.create();
        alert.show();
    }


    public static void showKeyboard(Activity activity, EditText editText) {
        try {
            // SHOW_IMPLICIT asks for the keyboard as a non-forced request; any exception is logged
            // through FileLog and not rethrown.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            FileLog.e(TAG, e);
        }
    }

    public static JsonObject getLinkedMessageJson(String id, String type, String url, String name, String message) {
        JsonObject json = new JsonObject();
        // Key names are fixed and case-sensitive, so whatever reads this object must use exactly
        // these spellings.
        json.addProperty("ID", id);
        json.addProperty("Type", type);
        json.addProperty("UploadUrl", url);
        json.addProperty("Name", name);
        json.addProperty("Message", message);
        return json;
    }
}
