/*
 * Runs the offline-area settings screen: it shows the saved map cache size, a preview photo of the
 * marked region, buttons to clear the region, mark a new one or clear the other cache, and the
 * download progress of a marked region. Each storage job runs on a new worker thread and posts its
 * result back through runOnUi, which drops it once the fragment has no activity. Two flags
 * coordinate the work: isCalculatingSize blocks the buttons from starting a new job while one is
 * pending, and the static isWorking marks a region download that runs from the mark request until
 * progress reaches 100 or the user cancels. Progress and preview events arrive over the event bus
 * only between onStart and onStop.
 */
package eu.europa.emsa.ims.fragment.menu.settings;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.manager.StorageManager;
import eu.europa.emsa.ims.eventBus.action.OfflineAreaPhotoAction;
import eu.europa.emsa.ims.eventBus.event.OfflineAreaProgressEvent;
import eu.europa.emsa.ims.fragment.NavigationDrawerFragment;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.helper.DialogHelper;
import eu.europa.emsa.ims.helper.LogHelper;
import eu.europa.emsa.ims.helper.NetworkHelper;
import eu.europa.emsa.ims.helper.PreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment "Offline area" screen
 * <p/>
 * Shows a textview with the available cache size and 3 buttons
 */
public class SettingOfflineArea extends Fragment {

    private static final String TAG = "SettingOfflineArea";

    /**
     * Static, so one value is shared by every instance and outlives a recreated screen. It is set
     * when a mark request is handed to the listener and cleared by resetProgress. While it is
     * true, clear-region and clear-cache clicks are ignored and onCreateView skips the size
     * calculation.
     */
    private static boolean isWorking = false;

    /**
     * Set on the main thread before each background job starts, and cleared in that job's posted
     * callback. The button handlers check it so they don't start a second storage job while one is
     * pending.
     */
    private boolean isCalculatingSize;

    private TextView tvCacheSize;
    private Button btClearRegion;
    private Button btMarkRegion;
    private Button btClearCache;
    private ImageView mPreviewPhoto;
    private TextView mPreviewText;
    private TextView mProgressText, mDownloadNote;
    private ProgressBar mProgressBar;
    private Button mCancelButton;

    private NavigationDrawerFragment.NavigationDrawerCallbacks mListener;

    public static SettingOfflineArea newInstance() {
        return new SettingOfflineArea();
    }

    public SettingOfflineArea() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_offline_area_fragment, container, false);

        tvCacheSize = (TextView) rootView.findViewById(R.id.tv_cache_size);

        // While a download is running, the label keeps its layout text; resetProgress recalculates
        // the size once the download ends or is cancelled.
        if (!isWorking) {
            // Show "calculating" while getting size
            tvCacheSize.setText(getString(R.string.setting_offline_area_cache_size, "Calculating..."));
            isCalculatingSize = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Get cache size
                    final String size = StorageManager.getInstance().getMapFilesSavedSize();

                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // The posted runnable can run after the fragment has lost its
                            // activity, and getString then throws; the catch prints the error
                            // instead of crashing.
                            try {
                                isCalculatingSize = false;
                                tvCacheSize.setText(getString(R.string.setting_offline_area_cache_size, size));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
        }

        mPreviewText = (TextView) rootView.findViewById(R.id.tv_photo_text);
        mPreviewPhoto = (ImageView) rootView.findViewById(R.id.iv_photo);
        // The preview file exists only after an OfflineAreaPhotoAction has saved one. Without it,
        // the placeholder text stays visible.
        File previewImage = getPreviewFile();
        if (previewImage != null) {
            Picasso pic = getPicasso();
            // Picasso requires fit() with centerCrop(), and fit() scales the image to the
            // ImageView's measured size.
            pic.load("file://" + previewImage.getPath()).centerCrop().fit().into(mPreviewPhoto);
            mPreviewText.setVisibility(View.INVISIBLE);
        }

        btClearRegion = (Button) rootView.findViewById(R.id.bt_clear_region);
        btClearRegion.setOnClickListener(clearRegionClicked);

        btMarkRegion = (Button) rootView.findViewById(R.id.bt_mark_region);
        btMarkRegion.setOnClickListener(markRegionClicked);

        btClearCache = (Button) rootView.findViewById(R.id.bt_clear_cache);
        btClearCache.setOnClickListener(clearCacheClicked);

        rootView.findViewById(R.id.btn_cancel_transfer).setOnClickListener(onCancelTransfer);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        mProgressText = (TextView) rootView.findViewById(R.id.progress_text);
        mDownloadNote = (TextView) rootView.findViewById(R.id.download_note);
        mCancelButton = (Button) rootView.findViewById(R.id.btn_cancel_transfer);

        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    /**
     * Activates or deactivates controls
     *
     * @param enabled Controls status
     */
    private void setControlsActive(boolean enabled) {
        btClearRegion.setEnabled(enabled);
        btClearCache.setEnabled(enabled);
        btMarkRegion.setEnabled(enabled);
    }

    /**
     * Posts to the main thread only while the fragment has an activity. Otherwise the result is
     * dropped, so that job's callback never resets isCalculatingSize or re-enables the controls on
     * this instance.
     */
    private void runOnUi(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    private Picasso mPicasso;

    /**
     * Built lazily once per fragment, with imgLoadListener attached so failed loads are logged.
     * onDestroy shuts it down.
     */
    private Picasso getPicasso() {
        if (mPicasso == null) {
            mPicasso = new Picasso.Builder(getActivity()).listener(imgLoadListener).build();
        }
        return mPicasso;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NavigationDrawerCallbacks; otherwise attaching
            // fails at once with a ClassCastException.
            mListener = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is null, the click handlers and posted callbacks skip the listener calls after
        // detach.
        mListener = null;
    }

    /**
     * Runs only when no job is pending and no download is running. The preview is removed on the
     * main thread right away, while deleting the region and recounting the size happen on the
     * worker thread. The controls stay disabled until the callback posts back.
     */
    private void clearRegion() {
        if (!isCalculatingSize && !isWorking) {

            // Plain text replaces the formatted size label until the callback writes the new size.
            tvCacheSize.setText("Deleting region...");

            deletePreviewFile();
            mPreviewPhoto.setImageBitmap(null);
            mPreviewText.setVisibility(View.VISIBLE);

            setControlsActive(false);
            isCalculatingSize = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Delete region
                    StorageManager.getInstance().deleteCacheOfflineArea();
                    // Get cache size
                    final String size = StorageManager.getInstance().getMapFilesSavedSize();

                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isCalculatingSize = false;
                                setControlsActive(true);
                                tvCacheSize.setText(getString(R.string.setting_offline_area_cache_size, size));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    // Clear currently selected region
    private final View.OnClickListener clearRegionClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearRegion();
        }
    };

    // Request marking a new offline region
    private final View.OnClickListener markRegionClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkHelper.getInstance().isConnected()) {
                DialogHelper.showAlertDialog(getActivity(), R.string.setting_offline_area_alert_title, R.string.setting_offline_area_alert_no_connection, R.string.setting_offline_area_alert_btn);
            } else {
                // Unlike the clear handlers, this one checks only isCalculatingSize, and only
                // after the connection check has passed.
                if (!isCalculatingSize) {
                    if (mListener != null) {
                        setControlsActive(false);
                        isCalculatingSize = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Delete current region
                                StorageManager.getInstance().deleteCacheOfflineArea();
                                // Get cache size
                                StorageManager.getInstance().getMapFilesSavedSize();

                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            isCalculatingSize = false;
                                            if (mListener != null) {
                                                // isWorking turns true only when a listener is still
                                                // attached. The listener then drives the marking
                                                // flow, whose progress comes back as
                                                // OfflineAreaProgressEvent.
                                                isWorking = true;
                                                mListener.onOfflineAreaRequest();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        }
    };

    //Cancel current request for data transfer
    private final View.OnClickListener onCancelTransfer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelTransfer();
        }
    };

    /**
     * The order matters. The listener is told to cancel first, then isWorking is cleared before
     * clearRegion, because clearRegion returns early while isWorking is true. resetProgress then
     * hides the progress views and starts its own size calculation.
     */
    private void cancelTransfer() {
        if (mListener != null) {
            mListener.onCancelOfflineArea();
        }
        isWorking = false;
        clearRegion();
        resetProgress();
        setControlsActive(true);
    }

    // Delete all cache leaving offline area untouched
    private final View.OnClickListener clearCacheClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the same guards as clearRegion: it is ignored while a job is pending or a
            // download is running.
            if (!isCalculatingSize && !isWorking) {
                tvCacheSize.setText("Deleting cache...");
                setControlsActive(false);
                isCalculatingSize = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Delete Cache
                        StorageManager.getInstance().deleteCacheExceptOfflineArea();
                        // Get cache size
                        final String size = StorageManager.getInstance().getMapFilesSavedSize();

                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    isCalculatingSize = false;
                                    setControlsActive(true);
                                    tvCacheSize.setText(getString(R.string.setting_offline_area_cache_size, size));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            }

        }
    };

    // Picasso listener
    private final Picasso.Listener imgLoadListener = new Picasso.Listener() {
        @Override
        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
            LogHelper.error(TAG, "Error loading picture from path", exception);
        }
    };

    /**
     * Calculate cache size
     */
    private void calculateCacheSize() {
        isCalculatingSize = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Get cache size
                final String size = StorageManager.getInstance().getMapFilesSavedSize();

                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isCalculatingSize = false;
                            setControlsActive(true);
                            tvCacheSize.setText(getString(R.string.setting_offline_area_cache_size, size));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the handler can write the file and
     * touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(OfflineAreaPhotoAction action) {
        try {
            // Generate preview image and save it to path
            File previewImage = createPreviewImageFile(action.bitamp);
            if (previewImage != null) {
                Picasso pic = getPicasso();
                pic.load("file://" + previewImage.getPath()).centerCrop().fit().into(mPreviewPhoto);
                mPreviewText.setVisibility(View.INVISIBLE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(OfflineAreaProgressEvent event) {
        // A value of 100 or more counts as finished, and resetProgress runs. Below that, every
        // event updates the bar, shows the progress views and disables the buttons. For example,
        // progress 45 with currentTile 90 and totalTiles 200 puts the bar at 45 and formats the
        // text with 90 and 200.
        int progress = event.progress;
        if (progress >= 100) {
            resetProgress();
        } else {
            mProgressBar.setProgress(progress);
            mProgressText.setText(getString(R.string.setting_offline_area_progress_text, event.currentTile, event.totalTiles));

            mProgressText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mDownloadNote.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);

            setControlsActive(false);
        }
    }

    /**
     * Hides the progress views and resets the bar and text. calculateCacheSize re-enables the
     * buttons when its job posts back, and isWorking is cleared here right away.
     */
    private void resetProgress(){
        mProgressText.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mDownloadNote.setVisibility(View.INVISIBLE);
        mCancelButton.setVisibility(View.INVISIBLE);

        mProgressBar.setProgress(1);
        mProgressText.setText("");

        calculateCacheSize();

        isWorking = false;
    }

    /**
     * The path is externalCacheDir/<logged user>/OfflineArea/preview.jpg, with "logged_user" used
     * when no user is stored. deletePreviewFile and createPreviewImageFile build the same path, so
     * all three must stay in sync. Returns null when the file doesn't exist.
     */
    protected File getPreviewFile() {
        String path = getActivity().getExternalCacheDir().getAbsolutePath();
        String loggedUser = PreferencesHelper.getInstance().getPreferences("logged_user", "logged_user");
        String photoPath = path + "/" + loggedUser + "/OfflineArea" + "/preview.jpg";
        File photoFile = new File(photoPath);
        if (photoFile.exists()){
            return photoFile;
        }

        return null;
    }

    protected void deletePreviewFile() {
        String path = getActivity().getExternalCacheDir().getAbsolutePath();
        String loggedUser = PreferencesHelper.getInstance().getPreferences("logged_user", "logged_user");
        String photoPath = path + "/" + loggedUser + "/OfflineArea" + "/preview.jpg";
        File photoFile = new File(photoPath);
        if (photoFile.exists()){
            // The boolean result of delete is ignored; the view is cleared either way.
            photoFile.delete();
        }
    }

    /**
     * Creates the user's OfflineArea folder if needed, then writes the bitmap as JPEG at quality
     * 40. Errors while opening or writing are printed and swallowed. photoFile is assigned before
     * the stream opens, so a File is returned even when nothing was written.
     */
    protected File createPreviewImageFile(Bitmap bitmap) throws IOException {
        String path = getActivity().getExternalCacheDir().getAbsolutePath();
        String loggedUser = PreferencesHelper.getInstance().getPreferences("logged_user", "logged_user");

        File photoFile = null;
        FileOutputStream fos = null;

        try {
            String dstPath = path + "/" + loggedUser + "/OfflineArea";
            File dstFolder = new File(dstPath);
            if (!dstFolder.exists()) dstFolder.mkdirs();

            photoFile = new File(dstFolder, "preview.jpg");
            fos = new FileOutputStream(photoFile);

            int quality = 40;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not compression succeeded; a failure on close is
            // only printed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return photoFile;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so the bus handlers run only
        // while the fragment is started.
        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusHelper.eventBusUnregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after shutdown, so a later getPicasso call would build a fresh instance instead
        // of reusing a stopped one.
        if (mPicasso != null) {
            mPicasso.shutdown();
            mPicasso = null;
        }
    }
}
