/*
 * Lets a user write a text note for a volunteer activity, attach up to nine images or one video,
 * and publish it. Picked or captured media go into mPhotoList as local file paths. The isImage,
 * isVideo and isAudio flags record which kind the list holds, and ImageAdapter draws the list plus
 * an add cell. Sending with text and no attachments runs ReleaseTask at once; with a video or
 * images it runs getQiniuToken, which uploads each file to Qiniu storage and fills PicVidList with
 * the storage keys. That task's completion handler starts ReleaseTask once the uploads succeed, so
 * PicVidList is filled before the publish request serializes it.
 */
package com.lorsario.handheld.longgang.yanbian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.ImageViewPagerActivity;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.common.Settings;
import com.lorsario.handheld.longgang.net.data.GetQiniuTokenResult;
import com.lorsario.handheld.longgang.util.CommonMethod;
import com.lorsario.handheld.longgang.util.CommonUtils;
import com.lorsario.handheld.longgang.util.CustomDialog;
import com.lorsario.handheld.longgang.util.GlideRoundTransform;
import com.lorsario.handheld.longgang.util.RequestPermissionUtil;
import com.lorsario.handheld.longgang.util.VoiceManager;
import com.lorsario.handheld.longgang.view.RecordVoiceButton;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.totyu.lib.communication.http.HttpRequest;
import com.totyu.lib.util.DensityUtil;
import com.totyu.lib.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and send buttons; every other control is wired
 * through anonymous listeners in the adapter and the dialogs.
 */
public class DiaryOfActivity extends Activity implements View.OnClickListener{
    /**
     * Mode flags for the attachment list: isVideo means it holds one video path and isImage means
     * it holds image paths. Every path that empties the list clears all three together, and
     * getCount, getView and showDialog branch on them.
     */
    private boolean isVideo=false;
    private boolean isAudio=false;
    private boolean isImage=false;
    /**
     * Trimmed note text captured when send is pressed and read later by ReleaseTask on its
     * background thread.
     */
    private String text;
    /**
     * Taken from the VolunteerActivityId extra (0 when absent) and sent as a query parameter of
     * the publish request.
     */
    private int volunteerId;
    private GridView gv_diary;
    private ImageAdapter adapter;
    /**
     * Local paths of the attachments in display order. Adapter positions index straight into it,
     * and its size decides whether the add cell shows and how many image uploads must succeed
     * before publishing.
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();
    /**
     * Path of the chosen video; showDialog also hands it to the voice player when isAudio is set.
     */
    private String videoPath=null;
    private SharedPreferences settings;
    private String themeColor;
    private Dialog dialogLoad;
    private VoiceManager voiceManager;
    private EditText et_text;
    /**
     * Suffix added to a timestamp or UUID to name files written into the temp directory.
     */
    private static final String PHOTO_TEMP_FILE = "Image.jpg";
    /**
     * Request codes matched in onActivityResult; the image viewer uses the separate literal code
     * 5.
     */
    private final int ALBUM =123;// 请求相册的标识
    private final int CAMERA =321;// 请求拍照的标识
    private final int VIDEO=456; //小视频
    /**
     * Compared against 10 before a photo is taken.
     */
    private int mPictureNumber = 0;
    private Uri mImageCaptureUri;
    private int screenWidth = 0;
    /**
     * File entries sent as a JSON string with the publish request; the token task and its upload
     * handler fill it.
     */
    private List<ReleaseParam.ReleasePicVid> PicVidList = new ArrayList<>();
    /**
     * Last storage key generated. The upload handler reads it back to record the video entry, so
     * it has to keep the video key until that upload completes.
     */
    private String qiniuKey ="";
    private int type=0;
    private File picFile;

    /**
     * Request codes handed to RequestPermissionUtil for the camera and recording permissions.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 0; //拍照
    private static final int REQUEST_PERMISSION_AUDIO = 1; //录音

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_of);
        // The theme color falls back to a fixed hex value when unset; it tints the audio play icon
        // in the grid.
        settings = getSharedPreferences("PrefsFile", 0);
        themeColor = settings.getString("ThemeColor", "#e76414");
        // Missing extra gives 0, which is then sent unchanged as the activity id.
        volunteerId = getIntent().getIntExtra("VolunteerActivityId", 0);
        initView();
        initData();
    }

    /**
     * The adapter is set while the list is empty, so getCount returns 1 and the grid starts with
     * only the add cell.
     */
    private void initView() {
        findViewById(R.id.mode_byback).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        et_text = (EditText) this.findViewById(R.id.et_text);
        gv_diary =findViewById(R.id.gridView);
        adapter = new ImageAdapter(this);
        gv_diary.setAdapter(adapter);
    }
    private void initData(){
        // Shared VoiceManager instance, used to play and stop audio from the grid and the media
        // dialog.
        voiceManager = VoiceManager.getInstance(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mode_byback:
                finish();
                break;
            case R.id.tv_send:
                // Only the text decides whether sending may go ahead; attachments alone are
                // refused with a toast.
                text = et_text.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog is shown before any task starts, and the tasks dismiss it
                    // on their failure paths.
                    dialogLoad = new CustomDialog.Builder(this).createLoadingDialg(this);
                    dialogLoad.show();
                    // No attachments means the note publishes directly. With a video or images, a
                    // storage token is fetched first and publishing waits for the uploads.
                    if (!TextUtils.isEmpty(text) && mPhotoList.size() == 0) {
                        new ReleaseTask().execute();
                    } else if (isVideo) {
                        new getQiniuToken().execute();
                    } else if (isImage) {
                        new getQiniuToken().execute();
                    }
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // picFile was set by takePictureEvent before the camera was launched. The scan broadcast
        // asks the media scanner to index the new photo so it appears in the gallery.
        if (CAMERA == requestCode && Activity.RESULT_OK == resultCode) {
            // 相机
            mPhotoList.add(picFile.getPath());
            adapter.notifyDataSetChanged();
            isImage = true;
            Uri localUri = Uri.fromFile(picFile);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            sendBroadcast(localIntent);
        }

        // A file Uri gives its path directly; a content Uri is resolved through the DATA column of
        // the first cursor row. Any other scheme, or an empty cursor, leaves path null and adds
        // nothing.
        if (ALBUM == requestCode && Activity.RESULT_OK == resultCode) {
            String path = null;
            // 相册点击确认事件
            Uri originalUri = data.getData();
            // A fresh UUID per pick keeps two copies of the same picture from overwriting each
            // other in the temp directory.
            String imageName = UUID.randomUUID().toString();
            if ("file".equals(originalUri.getScheme())) {
                path = originalUri.getPath();
            } else if ("content".equals(originalUri.getScheme())) {
                Cursor cursor = getContentResolver().query(originalUri, null, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int colum_index = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    path = cursor.getString(colum_index);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (path != null) {
                // 得到资源转为文件File，最后将资源copy到apk缓存目录
                File photo = new File(Settings.TEMP_PATH, imageName + PHOTO_TEMP_FILE);
                // The copy is a recompressed JPEG, not a byte copy; see imageZoom. A failed copy
                // adds nothing.
                if (copy2File(new File(path), photo)) {
                    mPhotoList.add(photo.getPath());
                    adapter.notifyDataSetChanged();
                    isImage = true;
                }
            }
        }

        //视频
        if (VIDEO == requestCode && Activity.RESULT_OK == resultCode) {
            // size is in megabytes plus one: a 5,242,880-byte file gives 5 + 1 = 6. A file Uri
            // leaves size at 0, so only content Uris are held to the 300 limit.
            String path = null;
            int size=0;
            Uri originalUri = data.getData();
            String imageName = UUID.randomUUID().toString();
            if ("file".equals(originalUri.getScheme())){
                path = originalUri.getPath();
            } else if ("content".equals(originalUri.getScheme())) {
                Cursor cursor = getContentResolver().query(originalUri, null, null,null,null);
                cursor.moveToFirst();
                String filePath = null;
                if (cursor.moveToFirst()) {
                    int column_index = cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA);
                    filePath = cursor.getString(column_index);
                    path=filePath;
                    String column_size = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    size = Integer.parseInt(column_size)/1024/1024+1;
                }
                cursor.close();
            }
            if (size<=300) {
                if (path != null) {
                    videoPath = path;
                    isVideo=true;
                    mPhotoList.add(videoPath);
                    adapter.notifyDataSetChanged();
                }
            }else{
                Toast.makeText(DiaryOfActivity.this,"请上传300M以内的视频文件!",Toast.LENGTH_SHORT).show();
            }
        }
        // Result from ImageViewPagerActivity (request and result code 5) carrying the position of
        // the image to delete. An emptied list resets all mode flags, so any kind of media can be
        // picked again.
        if (requestCode == 5 && resultCode == 5) {
            int mPosition = data.getIntExtra("mPosition", 0);
            mPhotoList.remove(mPosition);
            adapter.notifyDataSetChanged();
            if (mPhotoList.size() == 0) {
                isImage = false;
                isVideo = false;
                isAudio = false;
            }
        }
    }


    /**
     * 把inputFile的内容压缩后写入outputFile
     */
    public boolean copy2File(File inputFile, File outputFile) {
        // Returns false at once for a missing input. The parent directories and output file are
        // created before writing. A file that cannot be decoded makes imageZoom throw; the
        // exception is caught here and the method returns false.
        boolean isSucess = false;
        if (!inputFile.exists()) {
            return isSucess;
        }

        BufferedOutputStream bufferedOutput = null;
        BufferedInputStream bufferedInput = null;
        try {
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            bufferedOutput = new BufferedOutputStream(new FileOutputStream(outputFile));
            byte[] bufferByte = imageZoom(inputFile);
            if (bufferByte != null)
                bufferedOutput.write(bufferByte);
            bufferedOutput.flush();
            isSucess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedOutput != null) {
                try {
                    bufferedOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInput != null) {
                try {
                    bufferedInput.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSucess;
    }

    /**
     * Re-encodes an image as JPEG at quality 70. Files over 150 KB are first scaled by
     * 1/sqrt(size/150) per side, so the pixel count drops by size/150: a 600 KB file gives ratio
     * 4, and a 4000x3000 bitmap becomes 2000x1500. If scaling runs out of memory, the full-size
     * bitmap is compressed instead.
     */
    private byte[] imageZoom(File file) {
        int quality = 70;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = zoomBimtapFile(file.getPath(), null);
        long size = file.length() / 1024;//kb

        if (size > 150) {
            double rat = (double) size / 150;
            try {
                Bitmap newByp = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(rat), bitmap.getHeight() / Math.sqrt(rat));
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                newByp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                if (newByp != null) {
                    newByp.recycle();
                    newByp = null;
                }
                return baos.toByteArray();
            } catch (OutOfMemoryError e) {
                // 内存不足时直接压缩原图
            }
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        return baos.toByteArray();
    }



    /**
     * Scale factors are the target size over the current size on each axis, e.g. 4000 to 2000
     * gives 0.5. Filtering is on for smoother results. The source bitmap is left for the caller to
     * recycle.
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth,
                            double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * 根据文件路径得到缩放图片
     */
    private Bitmap zoomBimtapFile(String filePath, BitmapFactory.Options opt) {
        // With no options given, it decodes at full size when the file exists and returns null
        // otherwise.
        Bitmap bitmap = null;
        if (opt == null) {
            if (filePath != null && new File(filePath).exists()) {
                opt = new BitmapFactory.Options();
                opt.inSampleSize = 1;
            } else {
                return null;
            }
        }

        FileInputStream fileInput = null;
        // At most two attempts. An OutOfMemoryError doubles inSampleSize, so the retry decodes at
        // half width and half height; a missing file, or a second failure, returns null.
        for (int i = 0; i < 2; i++) {
            try {
                fileInput = new FileInputStream(filePath);
                bitmap = BitmapFactory.decodeStream(fileInput, null, opt);
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            } catch (FileNotFoundException e) {
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                opt.inSampleSize = opt.inSampleSize * 2;
                try {
                    fileInput.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return bitmap;
    }
    /**
     * 音视频操作对话框
     */
    public void showDialog(){

        // The message follows the mode. Delete clears every attachment, all flags and videoPath.
        // View opens the video in an external player, or plays the path through VoiceManager in
        // audio mode.
        String message="";
        if(isAudio){
            message="音频操作";
        }else if(isVideo){
            message="视频操作";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPhotoList.clear();
                adapter.notifyDataSetChanged();
                isVideo=false;
                isImage=false;
                isAudio=false;
                videoPath=null;
            }
        });
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isVideo) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(videoPath), "video/*");
                    startActivity(intent);
                    dialog.dismiss();
                } else if (isAudio) {
                    if (videoPath != null && !"".equals(videoPath)) {
                        voiceManager.startPlay(videoPath);
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.create(this).show();

    }


    /**
     * select Image
     */
    private void showImageDialog() {
        // Item order matters: itemClick reports position 0 for the camera, 1 for the photo album
        // and 2 for video.
        ArrayList<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("上传图片");
        list.add("上传视频");
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDialogListItemClickLister(new CustomDialog.DialogListItemClickLister() {
            @Override
            public void itemClick(int position, String item) {
                if (position == 0) {
                    //检测拍照权限
                    RequestPermissionUtil.request(DiaryOfActivity.this, REQUEST_PERMISSION_CAMERA, new RequestPermissionUtil.RequestListener() {
                        @Override
                        public void callBack() {
                            takePictureEvent();
                        }
                    }, RequestPermissionUtil.CAMERA);
                }
                if (position == 1) {
                    // The album result comes back under ALBUM and is recompressed into the temp
                    // directory by onActivityResult.
                    Intent localIntent1 = new Intent(
                            Intent.ACTION_PICK);
                    localIntent1
                            .setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(localIntent1, ALBUM);
                }

                if (position == 2) {
                     // Video is refused while images are attached, because the list holds only one
                     // kind of media at a time.
                     if (isImage) {
                        Toast.makeText(DiaryOfActivity.this, "不能同时上传图片和视频", Toast.LENGTH_SHORT).show();
                    } else {
                        String phoneModel = android.os.Build.MODEL;
                        LogUtil.log("release", phoneModel);
                        Intent intent = new Intent();
                        // One device model gets a GET_CONTENT chooser filtered to video types;
                        // every other device picks from the video media store.
                        if (phoneModel.equals("M57AC")) {
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, VIDEO);
                    }
                }
            }
        });

        builder.createBottomList(this, list).show();
    }


    /**
     * 拍照
     */
    private void takePictureEvent() {
        // The photo is named by the current millis plus the suffix. On API 24 and up the path goes
        // to a CommonUtils helper; below that, a file Uri is passed in the "output" extra, the key
        // MediaStore.EXTRA_OUTPUT stands for.
        if (mPictureNumber < 10) {
            picFile = new File(Settings.TEMP_PATH, System.currentTimeMillis() + PHOTO_TEMP_FILE);

            if (Build.VERSION.SDK_INT >= 24) {
                CommonUtils.doTakePhotoIn7(DiaryOfActivity.this, picFile.getAbsolutePath(), CAMERA);
            } else {
                Intent localIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                mImageCaptureUri = Uri.fromFile(picFile);
                localIntent.putExtra("output",mImageCaptureUri);
                startActivityForResult(localIntent, CAMERA);
            }
        }else{
            Toast.makeText(this, R.string.max_photo_numbers,Toast.LENGTH_SHORT).show();
        }
    }

    private void clearPhoto() {
        // Deletes the file at the reserve path with ".zip" appended; the result of delete is
        // ignored.
        File releasePhotoConpress = new File(Settings.RESERVE_PATH + ".zip");
        releasePhotoConpress.delete();
    }

    //集合转json
    public String changeJson(List<ReleaseParam.ReleasePicVid> list){
        // Serializes with default Gson settings; an empty list gives "[]".
        Gson gson = new Gson();
        String json =gson.toJson(list);
        return json;
    }
    /**
     * 发布日记
     */
    private class ReleaseTask extends AsyncTask<Void, Void, Addmodify> {
        @Override
        protected Addmodify doInBackground(Void... params) {
            // Builds the publish body: note type 1, an empty title, the trimmed text, and the
            // attachment entries as one JSON string. The session token, activity id and type 1
            // travel in the query string.
            HttpRequest httpRequest = new HttpRequest(DiaryOfActivity.this, 1);
            ReleaseParam param = new ReleaseParam();
            param.setNoteType(1);
            param.setTitle("");
            param.setDetail(text);
            param.setApplyPersonNoteFiles(changeJson(PicVidList));
            String json = changeJson(PicVidList);
            System.out.println(json);

            String URL = "https://cmsapi.example/api/VolunteerActivity/ApplyPersonNotePublish"+"?Token="+ AppContents.getUserInfo().getSessionId()+"&VolunteerActivityId="+volunteerId+"&type="+1;
            return httpRequest.request(URL, param, Addmodify.class);
        }

        @Override
        protected void onPostExecute(Addmodify result) {
            super.onPostExecute(result);
            // Only the exact success message finishes the screen, handing result code 335 to the
            // caller. The empty-content message also shows a toast; every other outcome, including
            // a null result, just dismisses the dialog and leaves the user on this screen.
            if (result != null) {
                String s = result.getMessage();
                System.out.println(s);

                if ("发布成功".equals(result.getMessage())) {
                    dialogLoad.dismiss();
                    Toast.makeText(DiaryOfActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent();
                    setResult(335,intent);
                    finish();
                }
                else if ("内容不可为空".equals(result.getMessage())) {
                    Toast.makeText(DiaryOfActivity.this,"内容不可为空",Toast.LENGTH_SHORT).show();
                    dialogLoad.dismiss();
                }  else {
                    dialogLoad.dismiss();
                }
            } else {
                dialogLoad.dismiss();
            }
        }
    }

    /**
     * View references for one grid cell; getView fills a new one on every call.
     */
    static class ImgHolder {
        TextView tv_audiotime;
        ImageView imgadd;
        ImageView iv_pic;
        RelativeLayout iv_close;
        ImageView imgplay;
    }


    /**
     * 签到图片及小视频GridViewAdapter
     */
    private class ImageAdapter extends BaseAdapter {
        /**
         * Reads mPhotoList and the activity's mode flags directly, so every change to them must be
         * followed by notifyDataSetChanged.
         */
        private Context mContext;
        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // One cell in video or audio mode. Otherwise the list size plus an add cell, capped at
            // 9: three images give four cells, and nine give nine cells with no add cell.
            if (isVideo || isAudio) {
                return 1;
            } else {
                if (mPhotoList.size() >= 9) {
                    return 9;
                } else {
                    return mPhotoList.size() + 1;
                }
            }
        }


        @Override
        public Object getItem(int position) {
            return mPhotoList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call instead of reusing convertView, so each
            // listener captures the position this cell is drawn for.
            ImgHolder holder = new ImgHolder();
            View view = LayoutInflater.from(DiaryOfActivity.this).inflate(
                    R.layout.yanbianitem_add_img, null);

            holder.imgadd = (ImageView) view.findViewById(R.id.imgadd);
            holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.iv_close = (RelativeLayout) view.findViewById(R.id.iv_close);
            holder.imgplay = (ImageView) view.findViewById(R.id.imgplay);
            holder.tv_audiotime = (TextView) view.findViewById(R.id.tv_audiotime);
            DisplayMetrics dm = new DisplayMetrics();
            // Cells are square, a third of the screen width less 70dp: at 1080px wide and density
            // 3, (1080 - 210) / 3 = 290px.
            int width=mContext.getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(new AbsListView.LayoutParams((width-DensityUtil.dpToPx(mContext, 70))/3,
                    (width-DensityUtil.dpToPx(mContext, 70))/3));

            // The slot just past the last entry becomes the add cell while fewer than nine entries
            // exist.
            if (mPhotoList.size() < 9 && position == mPhotoList.size()) {
                if (mPhotoList.size()==0) {
                    holder.imgplay.setVisibility(View.INVISIBLE);
                }
                holder.iv_close.setVisibility(View.INVISIBLE);
                holder.iv_pic.setVisibility(View.INVISIBLE);
                holder.imgadd.setVisibility(View.VISIBLE);
                holder.tv_audiotime.setVisibility(View.GONE);
                holder.imgadd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isVideo){
                            Toast.makeText(DiaryOfActivity.this,"只能上传一个视频",Toast.LENGTH_SHORT).show();
                        } else if(isAudio){
                            Toast.makeText(DiaryOfActivity.this,"只能上传一个音频",Toast.LENGTH_SHORT).show();
                        } else{
                            // The size is checked again on click as well as when the cell is
                            // drawn.
                            if (mPhotoList.size() < 9) {
                                showImageDialog();
                            }else{
                                Toast.makeText(DiaryOfActivity.this,"最多只能上传9张图片",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
            } else {
                holder.imgadd.setVisibility(View.INVISIBLE);
                holder.iv_close.setVisibility(View.VISIBLE);
                holder.iv_pic.setVisibility(View.VISIBLE);
                holder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Removes by the position captured when this cell was drawn.
                            // notifyDataSetChanged rebuilds every cell, so later positions are
                            // captured afresh. Audio playback is stopped so a deleted clip does
                            // not keep playing.
                            mPhotoList.remove(position);
                            notifyDataSetChanged();
                            if (isAudio&&voiceManager!=null) {
                                voiceManager.stopPlay();
                            }
                        if (mPhotoList.size() == 0) {
                            isImage = false;
                            isVideo = false;
                            isAudio = false;
                        }

                    }
                });
                // The thumbnail is a representative frame from MediaMetadataRetriever. A path it
                // cannot open throws, and the entry is dropped with video mode cleared.
                if (isVideo) {
                    Bitmap bitmap;
                    try {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(mPhotoList.get(position));
                        //抓取缩略图
                        bitmap = media.getFrameAtTime();
                        media.release();
                        holder.iv_pic.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        mPhotoList.remove(position);
                        isVideo = false;
                        notifyDataSetChanged();
                        Toast.makeText(DiaryOfActivity.this, "请选择视频文件!", Toast.LENGTH_SHORT).show();
                    }
                    holder.imgplay.setVisibility(View.VISIBLE);
                    holder.imgplay.setImageResource(R.drawable.videoplay);
                    holder.imgplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog();
                        }
                    });
                } else if(isAudio){
                    holder.iv_pic.setVisibility(View.GONE);
                    holder.imgplay.setVisibility(View.VISIBLE);
                    holder.imgplay.setImageResource(R.drawable.audioplay);
                    holder.tv_audiotime.setVisibility(View.VISIBLE);
                    // The duration label comes from the static audiotime on RecordVoiceButton, not
                    // from the file itself.
                    String showtime= CommonMethod.AudioTimeToShow(RecordVoiceButton.audiotime);
                    holder.tv_audiotime.setText(showtime);
                    holder.imgplay.setColorFilter(Color.parseColor(themeColor));
                    holder.imgplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog();
                        }
                    });
                }else{
                    // Glide loads the image from its file path and rounds the corners by a radius
                    // of 12 converted through radiusToPx.
                    Glide.with(DiaryOfActivity.this).load("file://" + mPhotoList.get(position)).
                            transform(new GlideRoundTransform(DiaryOfActivity.this, DensityUtil.radiusToPx(DiaryOfActivity.this, 12))).
                            into(holder.iv_pic);
                }
            }

            // Tapping opens the viewer only in image mode. Request code 5 pairs with the deletion
            // branch in onActivityResult.
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isImage) {
                        Intent intent = new Intent(DiaryOfActivity.this, ImageViewPagerActivity.class);
                        intent.putExtra("imgPath", mPhotoList.get(position));
                        intent.putExtra("mPosition", position);
                        startActivityForResult(intent, 5);
                    }
                }
            });
            return view;
        }
    }
    /**
     * 获取七牛上传凭证并上传文件
     */
    private class getQiniuToken extends AsyncTask<URL, Void, GetQiniuTokenResult> {

        @Override
        protected GetQiniuTokenResult doInBackground(URL... params) {
            HttpRequest httpRequest = new HttpRequest(DiaryOfActivity.this, 2);
            // Fetches upload credentials with the group id "8112" and the session token; no
            // request body is sent.
            GetQiniuTokenResult result = httpRequest.request("https://cmsweb.example//api/Article/GetQiniuInfo" + "?NewsPaperGroupId=" + Integer.parseInt("8112") + "&Token=" +
                    AppContents.getUserInfo().getSessionId(), (Object) null, GetQiniuTokenResult.class);
            return result;
        }

        @Override
        protected void onPostExecute(GetQiniuTokenResult result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isResult()) {
                    // A video gets one upload, keyed by phone number, "8112", a timestamp and
                    // ".mp4". Each image is added to PicVidList as file type 1 before its upload
                    // starts. Image keys also carry the loop index, so images in one batch stay
                    // distinct within the same second. A new batch starts from an empty PicVidList,
                    // so publishing again after a failed upload sends each file once.
                    String token = result.getToken();
                    PicVidList.clear();
                    if(isVideo){
                        qiniuKey = AppContents.getUserInfo().getTel()+".8112."+getCurrentTime()+".mp4";
                        File file = new File(videoPath);
                        upLoadFileToQiniu(file, qiniuKey, token);
                    } else{
                        System.out.println(uploadedCount);
                        // A fresh task starts uploadedCount at 0, so the loop runs whenever the
                        // list holds any images.
                        if (uploadedCount>=mPhotoList.size()) {
                            new ReleaseTask().execute();
                        }else{
                            for (int i = 0; i < mPhotoList.size(); i++) {
                                // Each key joins the user's tel, ".8112.", the 17-digit timestamp
                                // and the loop index, e.g. index 2 appends "2" right after the
                                // milliseconds.
                                qiniuKey = AppContents.getUserInfo().getTel()+".8112."+getCurrentTime()+ String.valueOf(i)+".amr";
                                ReleaseParam.ReleasePicVid releasePicVid=new ReleaseParam.ReleasePicVid();
                                releasePicVid.setFileType(1);
                                releasePicVid.setImageUrl(qiniuKey);
                                PicVidList.add(releasePicVid);
                                File file = new File(mPhotoList.get(i));
                                upLoadFileToQiniu(file, qiniuKey, token);
                            }
                        }
                    }
                } else {
                    dialogLoad.dismiss();
                    Toast.makeText(DiaryOfActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                }
            } else {
                dialogLoad.dismiss();
            }
        }

        /**
         * Year through milliseconds as 17 digits with no separators.
         */
        private String getCurrentTime() {
            long currentTime = System.currentTimeMillis();
            Date d = new Date(currentTime);
            //格式化一下
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            return formatter.format(d);
        }
        /**
         * 七牛上传过程
         *
         * @param file 文件
         * @param key  文件的keyName
         */
      public void upLoadFileToQiniu(File file, String key, String uptoken) {
            // AutoZone lets the SDK choose the upload region; the api.host setting sends the uploads
            // to that host instead.
            String host = System.getProperty("api.host");
            Zone configZone = host == null ? new AutoZone() : new FixedZone(new String[]{Uri.parse(host).getEncodedAuthority()});
            Configuration config = new Configuration.Builder().zone(configZone).build();
            // A new UploadManager is built for each file. Every upload of this task shares the
            // same handler, so its counter sees each completion.
            UploadManager uploadManager = new UploadManager(config);
            uploadManager.put(file, key, uptoken, handler,
                    new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            LogUtil.log("qiniu", key + ": " + percent);
                            int progress = (int) (percent * 100);
                        }
                    }, null));

      }

        /**
         * Counts successful uploads. For images, the note is published once the count reaches the
         * number of entries, so a failed upload keeps it unpublished. Each token task starts this
         * count at 0.
         */
        int uploadedCount = 0;
        /**
         * Video mode records a file type 2 entry under qiniuKey and publishes at once. Image mode
         * already added its entries before uploading, so it publishes only when the success count
         * reaches the list size, e.g. on the third success of three images.
         */
        UpCompletionHandler handler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtil.log("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                if (info.isOK()) {
                    uploadedCount++;
                    if(isVideo) {
                        ReleaseParam.ReleasePicVid releasePicVid=new ReleaseParam.ReleasePicVid();
                        releasePicVid.setFileType(2);
                        releasePicVid.setImageUrl(qiniuKey);
                        PicVidList.add(releasePicVid);
                        new ReleaseTask().execute();
                    }else  if(isImage){
                        if (uploadedCount>=mPhotoList.size()) {
                            new ReleaseTask().execute();
                        }
                    }
                } else {
                    // A failure dismisses the dialog and shows the SDK error text.
                    dialogLoad.dismiss();
                    String s=info.error;
                    System.out.println(s);
                    Toast.makeText(DiaryOfActivity.this,info.error, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

}
