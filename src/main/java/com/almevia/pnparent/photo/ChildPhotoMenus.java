/*
 * Offers a popup to take, choose or delete a child's photo, and turns the camera or gallery result
 * into a small JPEG. The popup's items call takePhoto, selectPhoto or storePhoto(null) on an
 * instance bound to one child id. The camera and gallery answers come back to the hosting
 * activity, which must pass them to handleActivityResult on an instance with the same child id,
 * because storePhoto uses this instance's childId and activity fields. A gallery image is decoded
 * at a reduced sample size, then scaled to at most PHOTO_SIZE on its longer side before
 * compression.
 */
package com.almevia.pnparent.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.childdetail.ChildPhotoRecord;
import com.almevia.pnparent.activities.pairing.PairingActivity;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.event.BusProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.log.AppLog;

/**
 * Photo of a child: taken with the camera, chosen from the gallery, or deleted. A null child id
 * means the child is being paired, and the photo goes to PairingActivity. Otherwise it is stored
 * with the paired device and posted on the bus as a ChildPhotoRecord.
 */
public class ChildPhotoMenus {

    /**
     * The request codes tell camera and gallery results apart in handleActivityResult; a result
     * with any other code is ignored there.
     */
    private static final int REQUEST_TAKE_PHOTO = 7101;
    private static final int REQUEST_SELECT_PHOTO = 7102;
    /**
     * The longer side of a stored photo, in pixels.
     */
    private static final int PHOTO_SIZE = 256;

    private final PnActivity activity;
    /**
     * Null takes the pairing path in storePhoto; any value stores the photo for that child.
     */
    private final Long childId;

    public ChildPhotoMenus(PnActivity activity, Long childId) {
        this.activity = activity;
        this.childId = childId;
    }

    /**
     * The primitive id is boxed, so an instance made here never takes the pairing path.
     */
    public static ChildPhotoMenus forChild(PnActivity activity, long childId) {
        return new ChildPhotoMenus(activity, childId);
    }

    /**
     * The popup offers take and choose, and delete only when a photo exists. The caller shows it.
     */
    public static PopupMenu createMenu(final PnActivity activity, View anchor, Long childId, boolean hasPhoto) {
        // Each popup gets its own instance, whose childId decides where a delete goes.
        final ChildPhotoMenus photoMenus = new ChildPhotoMenus(activity, childId);
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        menu.add(R.string.action_photo_take).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                photoMenus.takePhoto(activity);
                // Returning true marks the click as handled.
                return true;
            }
        });
        menu.add(R.string.action_photo_select).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                photoMenus.selectPhoto(activity);
                return true;
            }
        });
        if (hasPhoto) {
            menu.add(R.string.action_delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Null bytes mean delete, both for a paired child and during pairing.
                    photoMenus.storePhoto(null);
                    return true;
                }
            });
        }
        return popup;
    }

    /**
     * The camera hands back a small bitmap in the result's "data" extra.
     */
    public void takePhoto(Activity activity) {
        // No output Uri is set, so the camera puts only a thumbnail bitmap into the result extras.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    public void selectPhoto(Activity activity) {
        // With GET_CONTENT and an image type, any provider of images can answer; its result
        // carries a content Uri in getData.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * Results of other requests, and cancelled ones, are ignored.
     */
    public void handleActivityResult(PnActivity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without an Intent change nothing, including an existing
        // photo.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (data.getExtras() != null) {
                // A missing "data" extra leaves bitmap null, so nothing is stored.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } else if (requestCode == REQUEST_SELECT_PHOTO) {
            if (data.getData() != null) {
                bitmap = decodeSampled(activity, data.getData());
            }
        } else {
            return;
        }
        // A failed decode stores nothing, so an existing photo is never deleted by a bad pick.
        if (bitmap != null) {
            storePhoto(toJpeg(bitmap));
        }
    }

    /**
     * Decodes at a power-of-two sample size that keeps the longer side at least PHOTO_SIZE.
     */
    private static Bitmap decodeSampled(Activity activity, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; the
            // stream is opened a second time because the first one is consumed.
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // The loop doubles the sample size while the next halving still leaves at least
            // PHOTO_SIZE. Example: 1000x800 gives 1000/2 = 500 ≥ 256, so 2; then 1000/4 = 250 <
            // 256 stops, decoding about 500x400. A small image keeps size 1.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= PHOTO_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                // The decoder may return null for data it cannot read; handleActivityResult then
                // stores nothing.
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            // Covers a Uri that cannot be opened; the caller sees null and stores nothing.
            AppLog.error("Photo not readable", e);
            return null;
        }
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        // Scale fits the longer side to PHOTO_SIZE and never enlarges. Example: 500x400 gives
        // 256/500 = 0.512, so 256x205.
        float scale = Math.min(1f, PHOTO_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max keeps a very thin image from rounding a side to 0, which createScaledBitmap
        // rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * A null photo deletes the stored one.
     */
    private void storePhoto(byte[] photo) {
        // During pairing the photo goes only to a PairingActivity; with any other activity it is
        // dropped.
        if (childId == null) {
            if (activity instanceof PairingActivity) {
                ((PairingActivity) activity).setPhoto(photo);
            }
        } else {
            // The photo is stored first, then the same bytes (null on delete) are posted to
            // subscribers.
            PairedDeviceManager.INSTANCE.setDevicePhoto(activity, childId, photo);
            BusProvider.getInstance().post(new ChildPhotoRecord(childId, photo));
        }
    }
}
