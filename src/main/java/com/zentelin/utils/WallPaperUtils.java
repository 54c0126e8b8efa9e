/*
 * Fetches a wallpaper list from a remote endpoint, caches up to two entries as JSON in private
 * SharedPreferences, and sets or picks wallpapers. fetchWallPaperRemote parses the "themes"
 * response into Paper objects, stores them through savePapers and delivers them on the UI thread,
 * while fetchCachedPapers reads the stored JSON back. setWallPaper scales a bitmap with
 * createWallpaperBitmap to cover the wallpaper size before applying it. goWallPaperPickExceptSelf
 * builds a chooser of other apps that can set or pick an image.
 */
package com.zentelin.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.android.launcher3.wallpaper.Paper;
import com.best.ilauncher.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//壁纸相关工具类

public class WallPaperUtils {

    /**
     * LIMIT and NUMBER are sent as the "o" and "p" query values of the list request.
     */
    private static final int LIMIT = 0;
    private static final int NUMBER = 100;

    private static final String WALLPAPER_REMOTE_URL = "http://api.example/get_plugins_v2.php";
    private static final String QUERY_LANG = "lang";
    private static final String QUERY_LIMIT = "o";
    private static final String QUERY_NUMBER = "p";
    private static final String sFileName = "file_wall_list";
    private static final String KEY_CACHE_LIST = "wall_list";

    /**
     * Receives the results of fetchWallPaperRemote; both methods are invoked through the
     * activity's runOnUiThread.
     */
    public interface Callback{
        void onSuccess(ArrayList<Paper> papers);
        void onFailed(String message);
    }

    /**
     * Returns null when nothing has been cached or the stored text is not a JSON array, and an
     * empty list for a stored "[]". Each entry becomes a Paper with id, thumbnail and targetUri,
     * read back under the same keys savePapers writes.
     */
    public static List<Paper> fetchCachedPapers(Context c) {
        SharedPreferences sp = c.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        String str = sp.getString(KEY_CACHE_LIST, null);
        if(str == null) return null;
        try {
            JSONArray array = new JSONArray(str);
            List<Paper> papers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.optJSONObject(i);
                Paper paper = new Paper();
                paper.setId(ob.optLong("id"));
                paper.setThumbnail(ob.optString("thumbnail"));
                paper.setTargetUri(ob.optString("targetUri"));
                papers.add(paper);
            }
            return papers;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Writes at most two entries, skipping any without a thumbnail or target URI, and replaces the
     * whole cached list. A null list leaves the cache untouched, while a list with no usable
     * entries stores an empty array.
     */
    private static void savePapers(Context c, List<Paper> papers) {
        if(papers == null) return;
        int len = papers.size();
        JSONArray array = new JSONArray();
        int n = 0;
        for (int i = 0; i < len; ++i) {
            Paper item = papers.get(i);
            String thumbnail = item.getThumbnail();
            if(TextUtils.isEmpty(thumbnail)) continue;
            String uri = item.getTargetUri();
            if(TextUtils.isEmpty(uri)) continue;
            JSONObject ob = new JSONObject();
            try {
                ob.put("id", item.getId());
                ob.put("thumbnail", thumbnail);
                ob.put("targetUri", uri);
                array.put(ob);
                ++n;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // n counts only the entries actually added, so skipped items do not use up the two
            // slots; with items A (no thumbnail), B, C and D, the cache holds B and C.
            if(n >= 2) break;
        }
        c.getSharedPreferences(sFileName, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_CACHE_LIST, array.toString())
                .apply();
    }

    public static void fetchWallPaperRemote(Activity activity, Callback callback){
        // The query carries the default locale's language tag (such as "en_US"), LIMIT and NUMBER,
        // and fixed type, order and featured values.
        Params params = Params.create(QUERY_LANG, Locale.getDefault().toString(), QUERY_LIMIT, String.valueOf(LIMIT),
                QUERY_NUMBER, String.valueOf(NUMBER), "type", "90", "order", "weight", "featured", "0");
        NetManager.getInstance().fastRequestStringAsync(activity, WALLPAPER_REMOTE_URL, Method.GET, null, params,
                new NetManager.FastCallback<String>() {
                    @Override
                    public void onSuccess(@Nullable Context context, String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONArray array = object.optJSONArray("themes");
                            int len = array.length();
                            ArrayList<Paper> papers = new ArrayList<>();
                            for (int i = 0; i < len; i++) {
                                JSONObject ob = array.optJSONObject(i);
                                // Only the first preview image URL is kept as the thumbnail. An
                                // entry without one still reaches the callback but is left out of
                                // the cache.
                                JSONArray thumbnails = ob.optJSONArray("preview_image_urls");
                                long id = ob.optLong("id");
                                Paper paper = new Paper();
                                if(thumbnails != null && thumbnails.length() > 0) {
                                    paper.setThumbnail(thumbnails.optString(0));
                                }
                                paper.setId(id);
                                paper.setTargetUri(ob.optString("promotion_image"));
                                papers.add(paper);
                            }
                            // The cache is written before the UI callback is posted, so a later
                            // fetchCachedPapers call already returns the new entries.
                            savePapers(context, papers);
                            if (callback != null) {
                                activity.runOnUiThread(() -> callback.onSuccess(papers));
                            }
                        }catch (JSONException e){
                            // A malformed response is routed to this same onFailed with code -1,
                            // so the caller gets the parser's message through Callback.onFailed.
                            onFailed(context, -1, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(@Nullable Context context, int code, String errorMsg) {
                        if (callback != null) {
                            activity.runOnUiThread(() -> callback.onFailed(errorMsg));
                        }
                    }

                    @Override
                    public void onComplete(@Nullable Context context) {
                        //加载完毕
                    }
                });

    }

    /**
     * The target size is the wallpaper manager's desired minimum, falling back to the default
     * display size when either dimension is not positive. Every failure is swallowed, so the
     * caller gets no signal that the wallpaper was not set.
     */
    public static void setWallPaper(final Context c, final Bitmap bitmap) {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(c);
            int screenWidth = 0;
            int screenHeight = 0;
            try {
                screenWidth = manager.getDesiredMinimumWidth();
                screenHeight = manager.getDesiredMinimumHeight();
            } catch (Throwable ignored) {
            }
            if (screenWidth <= 0 || screenHeight <= 0) {
                WindowManager windowService = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowService.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            }
            Bitmap result = createWallpaperBitmap(bitmap, screenWidth, screenHeight);
            if (result == null || result.isRecycled()) return;
            manager.setBitmap(result);
            // Only a scaled copy is recycled; the caller's own bitmap is left alone when no
            // scaling was needed.
            if (result != bitmap) result.recycle();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 根据宽、高按原比例重新缩放
     */
    private static Bitmap createWallpaperBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        //处理壁纸
        if (bitmap == null) return null;
        // Scales so the result covers both target sides while keeping the bitmap's aspect ratio. A
        // 2000x1000 bitmap for 1080x1920 gives 1.85 > 0.52, so the height stays 1920 and the width
        // becomes 3840. A 1000x2000 bitmap gives 0.93 < 1.04, so the width stays 1080 and the
        // height becomes 2160. An exact size match or any exception returns the input unchanged.
        try {
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            if (bmpWidth != targetWidth || bmpHeight != targetHeight) {
                float bmpAspect = (float) bmpWidth / bmpHeight;
                if ((float) bmpWidth / targetWidth > (float) bmpHeight / targetHeight) {
                    targetWidth = (int) (targetHeight * bmpAspect);
                } else {
                    targetHeight = (int) (targetWidth / bmpAspect);
                }
                //处理后的最终壁纸
                return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            }
            return bitmap;
        } catch (Throwable ignored) {
        }
        return bitmap;
    }

    /**
     * The chooser's main entry is a GET_CONTENT image request, with extra entries for other apps'
     * set-wallpaper activities and then their image pickers. The result returns under requestCode,
     * and only the set-wallpaper intent carries the scroll offset extra.
     */
    public static void goWallPaperPickExceptSelf(final Activity activity, final float wallpaperScrollRatio, int requestCode) {
        Intent wallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        wallpaper.putExtra("com.android.launcher3.WALLPAPER_OFFSET", wallpaperScrollRatio);

        List<LabeledIntent> intentList = new ArrayList<>();
        HashSet<String> excludePackages = new HashSet<>();
        // The shared excludePackages set keeps a package already listed for set-wallpaper from
        // being listed again for picking.
        fillLabelIntents(activity, wallpaper, intentList, excludePackages, wallpaperScrollRatio);

        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        fillLabelIntents(activity, pick, intentList, excludePackages, wallpaperScrollRatio);

        Intent get = new Intent(Intent.ACTION_GET_CONTENT);
        get.setType("image/*");
        get.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooser = Intent.createChooser(get, activity.getString(R.string.choose_photos));

        LabeledIntent[] intents = new LabeledIntent[intentList.size()];
        intentList.toArray(intents);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);

        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * Adds a LabeledIntent pinned to each resolved activity, skipping this app's own package and
     * any package already in excludePackages, then adds the new package to that set. Each package
     * therefore appears once, with its first matching activity.
     */
    private static void fillLabelIntents(final Context c, final Intent in,
                                         List<LabeledIntent> intents,
                                         Set<String> excludePackages,
                                         final float wallpaperScrollRatio) {
        final PackageManager pm = c.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(in, 0);
        if (infos == null || infos.isEmpty()) return;
        String self = c.getPackageName();
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null) continue;
            String packageName = info.activityInfo.packageName;
            if (packageName == null) continue;
            if (TextUtils.equals(packageName, self)) continue;
            if (excludePackages.contains(packageName)) continue;
            excludePackages.add(packageName);
            Intent target = new Intent(in);
            target.setComponent(new ComponentName(packageName, info.activityInfo.name));
            CharSequence label = info.loadLabel(pm);
            intents.add(new LabeledIntent(target, packageName, label, info.icon));
        }
    }
}
