// Stand-in for EasyImage (pl.aprilapps.easyimage), not served here. Opens the camera, the gallery or a chooser
// of both from a fragment and, in handleActivityResult, turns the answer into a file in the app's cache
// (camera shot or a copy of the picked picture) handed to the callback with the caller's type number.
// Camera shots go through androidx FileProvider with authority "<package>.easyphotopicker.fileprovider"
// when the app declares it; otherwise the camera's small preview bitmap is saved instead.
package pl.aprilapps.easyimage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EasyImage {

    /**
     * Only two sources exist in this stub, whereas the library's ImageSource also has DOCUMENTS
     * and CAMERA_VIDEO.
     */
    public enum ImageSource {
        GALLERY, CAMERA_IMAGE
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private static final int REQ_CAMERA = 0x1A11;
    private static final int REQ_GALLERY = 0x1A12;
    private static final int REQ_CHOOSER = 0x1A13;

    private static final String PREFS = "pl.aprilapps.easyimage";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PHOTO = "photo_path";

    private EasyImage() {
    }

    public static void openCamera(Fragment fragment, int type) {
        Context context = fragment.requireContext();
        try {
            File photo = newCacheFile(context, ".jpg");
            remember(context, type, photo);
            Intent intent = cameraIntent(context, photo, null);
            fragment.startActivityForResult(intent, REQ_CAMERA);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create a file for the photo", e);
        }
    }

    public static void openGallery(Fragment fragment, int type) {
        Context context = fragment.requireContext();
        remember(context, type, null);
        fragment.startActivityForResult(galleryIntent(), REQ_GALLERY);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        Context context = fragment.requireContext();
        try {
            File photo = newCacheFile(context, ".jpg");
            remember(context, type, photo);
            List<Intent> cameras = new ArrayList<>();
            Intent probe = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(probe, PackageManager.MATCH_DEFAULT_ONLY)) {
                cameras.add(cameraIntent(context, photo, info));
            }
            Intent chooser = Intent.createChooser(galleryIntent(), chooserTitle);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameras.toArray(new Parcelable[0]));
            fragment.startActivityForResult(chooser, REQ_CHOOSER);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create a file for the photo", e);
        }
    }

    /** Handles only this class's request codes; any other result is left alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_CAMERA && requestCode != REQ_GALLERY && requestCode != REQ_CHOOSER) {
            return;
        }
        ImageSource source = requestCode == REQ_GALLERY ? ImageSource.GALLERY : ImageSource.CAMERA_IMAGE;
        if (activity == null) {
            callbacks.onImagePickerError(new IllegalStateException("No activity to read the result with"), source, -1);
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int type = prefs.getInt(KEY_TYPE, 0);
        String photoPath = prefs.getString(KEY_PHOTO, null);
        File photo = photoPath == null ? null : new File(photoPath);
        prefs.edit().clear().apply();
        if (requestCode == REQ_CHOOSER && (photo == null || photo.length() == 0)
                && data != null && data.getData() != null) {
            // The chooser answered from the gallery: the camera wrote nothing and a picture Uri came back.
            source = ImageSource.GALLERY;
        }

        if (resultCode != Activity.RESULT_OK) {
            if (photo != null && photo.length() == 0) {
                photo.delete();
            }
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File result;
            if (source == ImageSource.GALLERY) {
                result = copyToCache(activity, data == null ? null : data.getData());
                if (photo != null) {
                    photo.delete();
                }
            } else {
                result = cameraResult(photo, data);
            }
            callbacks.onImagesPicked(Collections.singletonList(result), source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private static Intent cameraIntent(Context context, File photo, ResolveInfo target) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (target != null) {
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        Uri uri = providerUri(context, photo);
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (target != null) {
                context.grantUriPermission(target.activityInfo.packageName, uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        return intent;
    }

    private static Uri providerUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".easyphotopicker.fileprovider", file);
        } catch (RuntimeException noProvider) {
            return null;
        }
    }

    private static File cameraResult(File photo, Intent data) throws IOException {
        if (photo != null && photo.length() > 0) {
            return photo;
        }
        Object preview = data == null ? null : data.getExtras() == null ? null : data.getExtras().get("data");
        if (photo != null && preview instanceof Bitmap) {
            try (OutputStream out = new FileOutputStream(photo)) {
                ((Bitmap) preview).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return photo;
        }
        throw new IOException("The camera returned no picture");
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("The gallery returned no picture");
        }
        ContentResolver resolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = newCacheFile(context, "." + (extension == null ? "jpg" : extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static File newCacheFile(Context context, String suffix) throws IOException {
        File dir = new File(context.getCacheDir(), "EasyImage");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return File.createTempFile("ei_", suffix, dir);
    }

    private static void remember(Context context, int type, File photo) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_TYPE, type)
                .putString(KEY_PHOTO, photo == null ? null : photo.getAbsolutePath())
                .apply();
    }
}
