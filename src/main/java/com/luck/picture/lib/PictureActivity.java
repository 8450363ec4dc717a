/*
 * Shows a grid of local media taken from the static PictureSelector.images, tracks which items the
 * user selects through PictureImageGridAdapter, and returns the chosen list to the caller through
 * setResult or the base class's crop, compress and onResult paths. onCreate must run first: it
 * binds the incoming "selected" list into the adapter, then the image data, and registers for
 * RxBus events. Preview and video playback run in other activities. A video picked in startPreview
 * is kept in choiceMedia and returned when request code 1000 comes back. onDestroy unregisters
 * from RxBus and clears the shared image stores.
 */
package com.luck.picture.lib;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.observable.ImagesObservable;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.rxbus2.RxBus;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.luck.picture.lib.rxbus2.ThreadMode;
import com.luck.picture.lib.tools.DebugUtil;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ScreenUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
public class PictureActivity extends PictureBaseActivity implements
		PictureImageGridAdapter.OnPhotoSelectChangedListener,
		View.OnClickListener {

	private static final String TAG = "Picture ";
	private TextView picture_title, picture_right;
	private ImageView picture_left_back;
	private PictureImageGridAdapter adapter;
	private RecyclerView picture_recycler;
	private List<LocalMedia> images = new ArrayList<>();
	/**
	 * Video picked in startPreview, kept so onActivityResult can mark it checked and return it
	 * when request code 1000 comes back.
	 */
	private LocalMedia choiceMedia;
	private Context mContext;
	/**
	 * The adapter's selection list as read at the end of onCreate, right after the incoming
	 * selection was bound; choice() uses it to drop those items from selectionMedias.
	 */
	private List<LocalMedia> mAdapterSelectedImages;
	private RxPermissions rxPermissions;
	private LinearLayout id_ll_ok;

	/**
	 * 返回当前选择结果
	 */
	private void choice() {
		// If the user has deselected everything, the items selected on arrival are removed from
		// selectionMedias. For example, arriving with 3 selected and ending with 0 removes those
		// 3.
		List<LocalMedia> selectedImages = adapter.getSelectedImages();
		if (selectedImages != null) {
			if (selectedImages.size() == 0) {
				if (mAdapterSelectedImages != null && mAdapterSelectedImages.size() != 0) {
					selectionMedias.removeAll(mAdapterSelectedImages);
				}
			}
		}

		// In camera mode with selectionMode 2, selectionMedias is appended to the result. The
		// "choice" extra lets the caller tell this exit from the "finish" exit in onClick.
		if (camera && selectionMode == 2) {
			selectedImages.addAll(selectionMedias);
		}
		Intent intent = PictureSelector.putIntentResult(selectedImages);
		intent.putExtra("choice", true);
		setResult(RESULT_OK, intent);
		closeActivity();
	}

	/**
	 * 完成选择
	 */
	private void choiceFinish() {
		List<LocalMedia> selectedImages = adapter.getSelectedImages();
		// 是否裁剪判断
		String pictureType = "";
		// The first item's type decides for the whole batch; an empty selection leaves "" so every
		// startsWith("image") check below is false.
		if (selectedImages.size() > 0) {
			pictureType = selectedImages.get(0).getPictureType();
		}
		int size = selectedImages.size();
		// Only selectionMode 2 enforces the minimum. With minSelectNum 3 and 2 selected, a toast
		// worded for images or videos is shown and the screen stays open.
		if (minSelectNum > 0) {
			if (selectionMode == 2 && size < minSelectNum) {
				showToast(pictureType.startsWith("image") ?
						getString(R.string.picture_min_img_num, minSelectNum + "") :
						getString(R.string.picture_min_video_num, minSelectNum + ""));
				return;
			}
		}
		boolean isImageFormat = pictureType.startsWith("image");
		// Cropping takes precedence over compression, and a non-image batch always goes straight
		// to onResult.
		if (enableCrop && isImageFormat) {
			ArrayList<String> paths = new ArrayList<>();
			for (LocalMedia media : selectedImages) {
				paths.add(media.getPath());
			}
			startCrop(paths);
		} else {
			if (isCompress && isImageFormat) {
				compressImage(selectedImages);// 压缩
			} else {
				onResult(selectedImages);//不压缩 直接返回结果
			}
		}

	}

	private Uri parUri(File cameraFile) {
		// FileProvider.getUriForFile needs a provider registered under exactly this authority,
		// built as package name plus ".provider".
		String authority = getPackageName() + ".provider";
		Uri imageUri;
		// API 23 and above get a content URI from FileProvider; older versions get a plain file
		// URI.
		if (Build.VERSION.SDK_INT >= 23) {
			imageUri = FileProvider.getUriForFile(mContext, authority, cameraFile);
		} else {
			imageUri = Uri.fromFile(cameraFile);
		}
		return imageUri;
	}

	private void updateStatus(List<LocalMedia> selectImages) {
		// The button text also serves as state, because onClick compares it with "CANCEL" to pick
		// the exit path.
		if (selectImages == null || selectImages.size() == 0) {
			picture_right.setText("CANCEL");
			picture_right.setTextColor(Color.WHITE);
		} else {
			picture_right.setTextColor(Color.parseColor("#F3CF00"));
			picture_right.setText("NEXT");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBus(EventEntity event) {
		// Event 2774 rebinds the selection and redraws one cell. Event 2771 delivers a final list,
		// compressed only when isCompress is set and its first item is an image.
		switch (event.what) {
			case 2774:
				List<LocalMedia> medias = event.medias;
				int position = event.position;
				DebugUtil.i(TAG, "刷新下标:" + position);
				adapter.bindSelectImages(medias);
				adapter.notifyItemChanged(position);
				break;
			case 2771:
				List<LocalMedia> images = event.medias;
				// An empty list is ignored, so the screen stays open.
				if (images.size() > 0) {
					String pictureType = images.get(0).getPictureType();
					boolean isCompressImage = isCompress && pictureType.startsWith("image");
					if (isCompressImage) {
						compressImage(images);// 压缩
					} else {
						onResult(images);//不压缩 直接返回结果
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1000 is handled here: the stored video is marked
		// checked and returned as a one-item result. Every other code is left to the superclass
		// call.
		List<LocalMedia> selectImages = new ArrayList<>();
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 1000:
						choiceMedia.setChecked(true);
						selectImages.add(choiceMedia);
						onResult(selectImages);
						break;
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onChange(List<LocalMedia> selectImages) {
		updateStatus(selectImages);
	}

	@Override
	public void onClick(View view) {
		Log.e("tag",""+(selectionMedias == null ? 0 : selectionMedias.size()));
		int id = view.getId();
		if (id == R.id.picture_left_back) {
			choice();
		}
		if (id == R.id.picture_right) {
			List<LocalMedia> images1 = adapter.getSelectedImages();
			// On "CANCEL" the adapter's current selection is returned with the "finish" extra and
			// the activity closes. Otherwise the normal finish path with its minimum, crop and
			// compress checks runs.
			if (TextUtils.equals(picture_right.getText(),"CANCEL")){
				Intent intent = PictureSelector.putIntentResult(images1);
				intent.putExtra("finish", true);
				setResult(RESULT_OK, intent);
				closeActivity();
			}else {
				choiceFinish();
			}
		}
		if (id == R.id.picture_id_preview) {
			// previewSelectList gets a new list holding the same items, while selectList is the
			// list the adapter returned.
			List<LocalMedia> selectes = adapter.getSelectedImages();
			List<LocalMedia> medias = new ArrayList<>();
			for (LocalMedia media : selectes) {
				medias.add(media);
			}

			Bundle bundle = new Bundle();
			bundle.putSerializable("previewSelectList", (Serializable) medias);
			bundle.putSerializable("selectList", (Serializable) selectes);
			bundle.putBoolean("bottom_preview", true);
			startActivity(PicturePreviewActivity.class, bundle, 609);
			overridePendingTransition(R.anim.a5, 0);
		}
		// The OK bar takes the same path as the "NEXT" state of the right button.
		if(id == R.id.id_ll_ok){
			choiceFinish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		// The check avoids registering twice for RxBus events.
		if (!RxBus.getDefault().isRegistered(this)) {
			RxBus.getDefault().register(this);
		}
		// The selection comes in through the "selected" extra and is bound before the image data.
		selectionMedias = (List<LocalMedia>) getIntent().getSerializableExtra("selected");
		mContext = this;
		rxPermissions = new RxPermissions(PictureActivity.this);
		adapter = new PictureImageGridAdapter(mContext, config);
		adapter.bindSelectImages(selectionMedias);
		picture_left_back = (ImageView) findViewById(R.id.picture_left_back);
		picture_title = (TextView) findViewById(R.id.picture_title);
		picture_title.setText(getIntent().getStringExtra("folderName"));
		picture_right = (TextView) findViewById(R.id.picture_right);
		picture_left_back.setOnClickListener(this);
		picture_right.setOnClickListener(this);
		id_ll_ok = (LinearLayout) findViewById(R.id.id_ll_ok);
		id_ll_ok.setOnClickListener(this);
		picture_recycler = (RecyclerView) findViewById(R.id.picture_recycler);
		picture_recycler.setHasFixedSize(true);
		picture_recycler.addItemDecoration(new GridSpacingItemDecoration(spanCount,
				ScreenUtils.dip2px(this, 0), false));
		picture_recycler.setLayoutManager(new GridLayoutManager(this, spanCount));
		((SimpleItemAnimator) picture_recycler.getItemAnimator()).setSupportsChangeAnimations(false);
		picture_recycler.setAdapter(adapter);
		adapter.setOnPhotoSelectChangedListener(PictureActivity.this);
		// The grid reads the static PictureSelector.images, which onDestroy sets to null, so it
		// must be filled again before this activity is next started.
		adapter.bindImagesData(PictureSelector.images);
		mAdapterSelectedImages = adapter.getSelectedImages();
		updateStatus(selectionMedias);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (RxBus.getDefault().isRegistered(this)) {
			RxBus.getDefault().unregister(this);
		}
		ImagesObservable.getInstance().clearLocalMedia();
		PictureSelector.images = null;
	}

	@Override
	public void onPictureClick(LocalMedia media, int position) {
		// The position indexes the adapter's full image list, not the selection.
		startPreview(adapter.getImages(), position);
	}

	@Override
	public void onTakePhoto() {
		rxPermissions.request(Manifest.permission.CAMERA)
				.subscribe(new Observer<Boolean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Boolean aBoolean) {
						// If permission is denied a toast is shown, and in camera mode the
						// activity also closes.
						if (aBoolean) {// 已授权则开启相机
							startCamera();
						} else {
							showToast(getString(R.string.picture_camera));
							if (camera) {
								closeActivity();
							}
						}
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 开启相机
	 */
	public void startCamera() {
		// 防止快速多次点击
		if (DoubleUtils.isFastDoubleClick() && !camera) {
			return;
		}
		// mimeType 0 and 1 open the photo camera and 2 opens the video recorder; any other value
		// does nothing.
		switch (mimeType) {
			case 0:
				startOpenCamera();
				break;
			case 1:
				startOpenCamera();
				break;
			case 2:
				startOpenCameraVideo();
				break;
		}
	}

	/**
	 * 开启拍照
	 */
	public void startOpenCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an app that can handle the capture intent, nothing is launched and cameraPath is
		// left unchanged.
		if (cameraIntent.resolveActivity(getPackageManager()) != null) {
			// mimeType 0 is mapped to 1 here (and to 2 for video); other values are passed through
			// unchanged.
			File cameraFile = PictureFileUtils.createCameraFile(this,
					mimeType == 0 ? 1 : mimeType);
			cameraPath = cameraFile.getAbsolutePath();
			Uri imageUri = parUri(cameraFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, 909);
		}
	}

	/**
	 * 开启录像
	 */
	public void startOpenCameraVideo() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		if (cameraIntent.resolveActivity(getPackageManager()) != null) {
			File cameraFile = PictureFileUtils.createCameraFile(this,
					mimeType == 0 ? 2 : mimeType);
			cameraPath = cameraFile.getAbsolutePath();
			Uri imageUri = parUri(cameraFile);
			DebugUtil.i(TAG, "video second:" + recordVideoSecond);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// EXTRA_DURATION_LIMIT is in seconds, so recordVideoSecond caps the length of the
			// recording.
			cameraIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordVideoSecond);
			cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
			startActivityForResult(cameraIntent, 909);
		}
	}

	/**
	 * 去预览图片
	 */
	public void startPreview(List<LocalMedia> images, int position) {
		LocalMedia media = images.get(position);
		String pictureType = media.getPictureType();
		Bundle bundle = new Bundle();
		List<LocalMedia> result = new ArrayList<>();
		// Result 1 goes down the image branch and 2 down the video branch; any other value does
		// nothing.
		int mediaType = PictureMimeType.isPictureType(pictureType);
		DebugUtil.i(TAG, "mediaType:" + mediaType);
		switch (mediaType) {
			case 1:
				// 如果是单选，则清空已选中的并刷新列表(作单一选择)
				if (selectionMode == 1) {
					if (enableCrop) {
						originalPath = media.getPath();
						boolean isGif = PictureMimeType.isGif(
								pictureType);
						if (isGif) {
							result.add(media);
							handlerResult(result);
						} else {
							startCrop(originalPath);
						}
					} else {
						result.add(media);
						handlerResult(result);
					}
				} else {
					// 预览图片 可自由长按选择图片
					List<LocalMedia> images1 = adapter.getSelectedImages();
					// The full list goes through ImagesObservable while only the selection and the
					// position go in the bundle.
					ImagesObservable.getInstance().saveLocalMedia(images);
					bundle.putSerializable("selectList", (Serializable) images1);
					bundle.putInt("position", position);
					startActivity(PicturePreviewActivity.class, bundle, 609);
					overridePendingTransition(R.anim.a5, 0);
				}
				break;
			case 2:
				// 预览视频
				if (media.getDuration() > (2 * 60 * 1000)) {
					showToast(getString(R.string.no_support_video_with_30s));
					return;
				}
				// Playback starts with request code 1000, which onActivityResult matches to return
				// this media.
				choiceMedia = media;
				bundle.putString("video_path", media.getPath());
				Intent intent = new Intent(mContext, PictureVideoPlayActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
				break;
		}
	}
}
