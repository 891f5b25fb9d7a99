/*
 * Walks external storage on a background thread and collects recoverable images into a map keyed
 * by byte size. Images come either as byte arrays cut out of cache files, by a length-prefixed
 * marker, or as paths to loose files that pass name and size filters. When the walk ends, the map
 * is copied into the array behind the grid adapter; ticking a cell adds it to the checked list and
 * updates the recover menu title. Recover runs only after an unlock flag is set, and then writes
 * the checked images with SaveImage tasks on a pool.
 */
package com.belnevia.repairimage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnevia.repairimage.ui.BaseActivity;
import com.telrario.tsk;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import www.huluxia.com_2;

import xq.utils.FileUtil;
import xq.utils.ToastUtil;

public class Main3Activity extends BaseActivity {


    /**
     * Created once in onCreate for the scan and reused, with a new title and message, for each
     * recover run.
     */
    private AlertDialog progressDialog;

    private GridView gridView;

    /**
     * Keyed by byte size cast to int, so a later image of the same size replaces an earlier one
     * and the found count does not rise.
     */
    private Map<Integer, ImageData> datas = new HashMap<>();

    /**
     * Snapshot of datas taken when the scan ends; the adapter reads only this, so the grid stays
     * empty until the scan is done.
     */
    private ImageData[] imageDatas = new ImageData[0];

    /**
     * Set in onCreateOptionsMenu; onOptionsItemSelected and the check listener read it, so the
     * menu must be created before either runs.
     */
    private MenuItem recover;

    /**
     * Images in the order they were ticked; SaveImage reads it by index, so it must not change
     * while a recover run is in progress.
     */
    private List<ImageData> checked = new ArrayList<>();

    /**
     * Reloaded from stored preferences before each increment, so it counts completed shares across
     * launches.
     */
    int shareCount = 0;

    /**
     * Called from the scan thread, so the dialog text is posted to the UI thread with the map size
     * at that moment.
     */
    private void add(ImageData data){
        datas.put((int)data.getSize(),data);
        runUIThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("已扫描到"+datas.size()+"张图片");
            }
        });
    }

    private int getCheckSize(){
        return checked.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com_2.huluxia(this);
        tsk.show(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView = findViewById(R.id.grid);

        // Indeterminate and not cancelable, so it stays up until the scan thread dismisses it.
        progressDialog = ProgressDialog.show(this, "扫描中", "正在扫描…", true, false, null);

        // The whole storage walk runs off the UI thread; the array swap and the adapter refresh
        // happen only after search returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                search(Environment.getExternalStorageDirectory().getAbsolutePath());
                // imageDatas is still the empty array here, so toArray allocates a new array sized
                // to the map.
                imageDatas= datas.values().toArray(imageDatas);
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        }).start();

        // Each cell shows one image loaded by Glide from its bytes, with a check icon that toggles
        // its membership in checked.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return imageDatas.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView==null) {
                    convertView = View.inflate(self(),R.layout.griditem,null);
                }
                // During a measure pass MyGridView reports false, so the view is returned unbound
                // and no listener or image load is set up; the grid in the layout must be a
                // MyGridView for this cast.
                if (!((MyGridView)gridView).isOnLayout()) {
                    return convertView;
                }
                // The listener is set again on every bind because a recycled convertView may now
                // stand for another position.
                convertView.findViewById(R.id.check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("RepairImage","check=>"+position+"=>"+((byte[])imageDatas[position].getData()).length);
                        // The flag is flipped first, and the same object is then added or removed,
                        // so checked and the check flags stay in step.
                        imageDatas[position].setCheck(!imageDatas[position].isCheck());

                        if (!imageDatas[position].isCheck()){
                            checked.remove(imageDatas[position]);
                        }else {
                            checked.add(imageDatas[position]);
                        }

                        // With three cells ticked, the title becomes 恢复(3); with none, it falls
                        // back to 恢复.
                        if (getCheckSize()>0){
                            recover.setTitle("恢复("+getCheckSize()+")");
                        }else {
                            recover.setTitle("恢复");
                        }

                        ((ImageView)v.findViewById(R.id.check)).setImageDrawable(imageDatas[position].isCheck()?getResources().getDrawable(R.mipmap.ic_check):getResources().getDrawable(R.mipmap.ic_check_un));
                    }
                });
                byte[] buff = (byte[]) imageDatas[position].getData();
                ViewGroup.LayoutParams lp = convertView.findViewById(R.id.image).getLayoutParams();
                // The image height is a third of the display width, set again on every bind.
                lp.height=getWindowManager().getDefaultDisplay().getWidth() /3;
                convertView.findViewById(R.id.image).setLayoutParams(lp);
                Glide.with(self()).load(buff).into((ImageView) convertView.findViewById(R.id.image));
                ((ImageView)convertView.findViewById(R.id.check)).setImageDrawable(imageDatas[position].isCheck()?getResources().getDrawable(R.mipmap.ic_check):getResources().getDrawable(R.mipmap.ic_check_un));

                return convertView;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recover, menu);
        recover = menu.findItem(R.id.recover);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()==recover.getItemId()){
            // While locked, tapping recover only opens the share prompt and returns false; nothing
            // is saved.
            if (!isOnShareSuccess()){
                share();
                return false;
            }
            // With nothing checked, no pool is created and the dialog is not shown.
            if (getCheckSize()<=0){
                return false;
            }
            progressDialog.setTitle("正在恢复中");
            progressDialog.setMessage("正在恢复中");
            progressDialog.show();
            // A new pool and new counts for each recover run. With 5 core threads and a queue of
            // 10, the first 15 tasks fit without extra threads; each finished task queues at most
            // one more, so no more than 15 are ever in flight.
            threadPoolExecutor = new ThreadPoolExecutor(5, 10, 200, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<Runnable>(10));
            saved = new AtomicInteger();
            // With 20 checked, tasks 0 to 14 start in the loop below, queued begins at 15, and the
            // next five tasks to finish take indices 15 to 19.
            queued = new AtomicInteger(checked.size()<15?checked.size():15);

            // at most 15 tasks are queued here, the rest are chained from SaveImage
            for (int i = 0; i < (checked.size()<15?checked.size():15); i++) {
                ImageData imageData= checked.get(i);
                threadPoolExecutor.execute(new SaveImage(imageData));

            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlocked when App.show is set, or when the stored "share" string is "true", which the
     * listener writes after the second completed share.
     */
    private boolean isOnShareSuccess(){
        if (App.show) {
            return true;
        }
        return getString("share").equals("true");
    }

    /**
     * On completion the stored count goes up by one: the first share stores 1 and reopens the
     * prompt, the second stores 2 and writes share=true; errors and cancels leave the count as it
     * is.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            shareCount = getInt("shareCount");
            shareCount ++;
            setInt("shareCount",shareCount);
            if (shareCount>=2){
                setString("share","true");

                ToastUtil.show(self(),"分享成功！已解锁所有限制功能！！");
            }else {

                ToastUtil.show(self(),"分享成功，次数："+shareCount);
                share();
            }

        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.show(self(),"分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.show(self(),"分享取消");
        }
    };
    private boolean isCheckAll = false;

    /**
     * Asks for confirmation, then starts a QQ share whose result is delivered to listener.
     */
    private void share(){
        new android.support.v7.app.AlertDialog.Builder(self())
                .setTitle("提示：")
                .setMessage("分享两次即可永久解锁该功能的使用权限,是否分享？")
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        QQ.shareToQQ(App.url,App.url,"示例资源网www.sample-site.example",App.content,self(),listener);

                    }
                })
                .setNegativeButton("取消",null)
                .create()
                .show();
    }

    /**
     * Reads a whole cache file and scans it for the marker below. The four bytes before each
     * marker are read as a record length. Records under 10 KiB are skipped over. For longer ones,
     * a JPEG start is searched, and that many bytes from the JPEG start are copied out as one
     * image.
     */
    public void run(String path) {
        byte[] buff = readFile(new File(path));
        // readFile returns null for a non-file, a read error or a file too big for memory; such
        // files add nothing.
        if (buff == null) {
            return;
        }

        // UTF-16LE "/local/image/item/"
        byte[] marker = new byte[]{'/', 0x00, 'l', 0x00, 'o', 0x00, 'c', 0x00, 'a', 0x00, 'l', 0x00, '/', 0x00, 'i',
                0x00, 'm', 0x00, 'a', 0x00, 'g', 0x00, 'e', 0x00, '/', 0x00, 'i', 0x00, 't', 0x00, 'e', 0x00,
                'm', 0x00, '/',};
        // markerOffsets holds the offsets of the markers that have a JPEG start within 10000 bytes,
        // and jpegStarts that first JPEG start after each of them. The two lists are paired by index
        // further down.
        List<Integer> markerOffsets = new ArrayList<>();
        List<Integer> jpegStarts = new ArrayList<>();

        key:
        for (int i = 0; i < buff.length; i++) {
            byte b = buff[i];
            // A cheap test on the first byte before the full comparison.
            if (b == marker[0]) {

                boolean matches = true;
                for (int j = 0; j < marker.length; j++) {
                    if (i + j < buff.length) {
                        if (buff[i + j] != marker[j]) {
                            matches = false;
                        }
                    }
                }
                // i >= 4 makes sure the four length bytes before the marker exist.
                if (matches && i >= 4) {
                    // Bytes are passed from i-1 down to i-4, so the length is little-endian: bytes
                    // 00 28 00 00 at i-4..i-1 give 0x2800 = 10240, which is not below the
                    // threshold, so a JPEG start is searched.
                    int size = getIntFromBytes(buff[i - 1], buff[i - 2], buff[i - 3], buff[i - 4]);
                    // A positive short length skips the whole record; zero or a negative length
                    // (top bit set) just moves on by one byte.
                    if (size < 1024 * 10) {
                        if (size > 0) {
                            i = i + size;
                        }
                        continue key;
                    }

                    // look for the JPEG start marker
                    for (int j = i; j < i + 10000; j++) {
                        // The search stops 10000 bytes past the marker or at the buffer end. If no
                        // start marker is found, neither list gets an entry for this marker.
                        if (j + 1 < buff.length) {
                            if (buff[j] == (byte) 0xFF && buff[j + 1] == (byte) 0xD8) {
                                markerOffsets.add(i);
                                jpegStarts.add(j);
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    // A length that runs past the buffer end stops the scan; otherwise i jumps
                    // past the record, so bytes inside it are not searched again for markers.
                    if (size > buff.length - i) {
                        break;
                    }
                    i = i + size;
                }
            }
        }


        // Second pass: turns each paired marker and JPEG start into one image entry.
        for (int i = 0; i < markerOffsets.size(); i++) {
            if (i < markerOffsets.size() && i < jpegStarts.size()) {
                int markerOffset = markerOffsets.get(i);
                int jpegStart = jpegStarts.get(i);
                // The length is read again from the same four bytes, so each image is exactly the
                // record length but counted from the JPEG start, not from the marker.
                int size = getIntFromBytes(buff[markerOffset - 1], buff[markerOffset - 2], buff[markerOffset - 3], buff[markerOffset - 4]);
                if (size <= 0 || size > buff.length) {
                    continue;
                }
                byte[] data = new byte[size];
                // Bytes past the buffer end stay zero, so an image cut off by the end of the file
                // keeps its full length, padded with zeros.
                for (int j = jpegStart; j < jpegStart + size; j++) {
                    if (j < buff.length) {
                        data[j - jpegStart] = buff[j];
                    }
                }
                // Type 1 entries carry the bytes themselves and an empty path.
                add(new ImageData(1, size, data, ""));
            }
        }

    }

    /**
     * Depth-first walk over the tree; each file is routed by substrings of its absolute path, and
     * the first branch that matches wins.
     */
    public void search(String rootPath) {
        File root = new File(rootPath);
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            // listFiles gives null for a directory it cannot read; such directories and empty ones
            // are skipped.
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()){

                        String path=files[i].getAbsolutePath();
                        long size=files[i].length();
                        // Any path containing cache.0 is parsed by run, whatever its size.
                        if (path.indexOf("cache.0") != -1){
                            run(path);
                        }else if (path.indexOf(".thumbnails") != -1 && path.indexOf(".thumbind") == -1
                                && path.indexOf(".thumbdata3") == -1 && files[i].exists() && size >= 1024*10 && size < 1024 * 1024 * 8) {
                            // Loose files are kept only from 10 KiB up to below 8 MiB (10240 <=
                            // size < 8388608); the other branches differ only in their path tests.
                            add(new ImageData(2, files[i].length(), path,path));
                        }else if (path.indexOf("tencent") != -1 && (path.indexOf(".jpg") != -1 || path.indexOf(".png") != -1)
                                && files[i].exists() && size >= 1024*10 && size < 1024 * 1024 * 8) {
                            add(new ImageData(2, files[i].length(), path,path));
                        }else if (path.indexOf(".cnt") != -1 && path.indexOf("AVFSCache/")==-1 && files[i].exists() && size >= 1024*10 && size < 1024 * 1024 * 8) {
                            add(new ImageData(2, files[i].length(), path,path));
                        }else {
                            // Last branch: the file name has no dot and is at least 18 characters
                            // long, the path contains none of the excluded fragments, and the same
                            // size range applies.
                            String[] split = path.split("/");
                            String endName = split[split.length-1];
                            if (path.indexOf(".rocketres")==-1&&
                                    path.indexOf("MobileQQ/iar/")==-1&&
                                    path.indexOf("qqmusic")==-1&&
                                    path.indexOf("offline/")==-1&&
                                    path.indexOf("emoji")==-1&&
                                    path.indexOf(".emotionsm")==-1&&
                                    path.indexOf(".preloaduni")==-1&&
                                    path.indexOf("com.tencent.tmgp.sgame/cache")==-1&&
                                    path.indexOf("com.eg.android.AlipayGphone")==-1&&
                                    path.indexOf("com.i8dudata.wechatrecover")==-1&&
                                    path.indexOf("sns_ad_landingpages/")==-1&&
                                    path.indexOf("sina/weibo/.wbadcache/")==-1&&
                                    path.indexOf("sv_config_resource/")==-1&&
                                    path.indexOf("alipay/multimedia/")==-1&&
                                    path.indexOf("video")==-1&&
                                    path.indexOf("QQSecureDownload/splash/")==-1&&
                                    path.indexOf("netease/cloudmusic/Ad/")==-1&&
                                    path.indexOf("/.thumbnails/")==-1&&
                                    path.indexOf("cache/homepage")==-1&&
                                    path.indexOf("shbank_res/")==-1&&
                                    path.indexOf("MicroMsg/WebNetFile/")==-1&&
                                    path.indexOf("MicroMsg/WebNetFile/")==-1&&
                                    path.indexOf("tencent/tbs/code_cache/")==-1&&
                                    path.indexOf("yymobile/http/")==-1&&
                                    path.indexOf("cloudmusic/Cache")==-1&&
                                    path.indexOf("MicroMsg/Download/")==-1&&
                                    path.indexOf("favorite/")==-1&&
                                    path.indexOf("/sns/")==-1&&
                                    path.indexOf("/sns/")==-1&&
                                    path.indexOf("BaiduMap/")==-1&&
                                    path.indexOf("SDK/")==-1&&
                                    path.indexOf("splashCache/")==-1&&
                                    path.indexOf("preload_res/")==-1&&
                                    path.indexOf("AVFSCache/")==-1&&
                                    path.indexOf("sina/weibo/")==-1&&
                                    path.indexOf("reminder/")==-1&&
                                    endName.indexOf(".")==-1&&endName.length()>=18&&
                                    files[i].exists()&&size>=1024*10&&size<1024*1024*8){
                                // Type 2 entries store the file path rather than bytes.
                                add(new ImageData(2, files[i].length(), path,path));

                            }
                        }

                    }else if (files[i].isDirectory()) {

                        // Recursion depth equals directory depth below the root.
                        search(files[i].getAbsolutePath());
                    }
                }

            }
        }
    }

    /**
     * 读取文件
     */
    public static byte[] readFile(File file) {
        // Reads the whole file into memory in 1024-byte chunks.
        if (file.isFile()) {
            try {
                FileInputStream is = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                while ((len = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                byte[] buff = outputStream.toByteArray();
                is.close();
                outputStream.flush();
                outputStream.close();
                return buff;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("文件不存在！");
        }
        // A null result covers a non-file, an IOException and an OutOfMemoryError alike.
        return null;
    }

    /**
     * 四个字节转为int
     */
    public static int getIntFromBytes(byte b0, byte b1, byte b2, byte b3) {
        // Big-endian, with b0 as the most significant byte; the 0xff masks stop negative bytes
        // from sign-extending. For example, (0x00, 0x00, 0x28, 0x00) gives 10240.
        return ((0xff & b0) << 24) | ((0xff & b1) << 16) | ((0xff & b2) << 8) | (0xff & b3);
    }

    /**
     * Replaced by a fresh pool at the start of each recover run.
     */
    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(5, 10, 200, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(10));

    /**
     * In the current recover run: how many images are written, and how many are queued.
     */
    AtomicInteger saved, queued;

    /**
     * Writes one image's bytes into a folder named by date and hour:minute, asks the media scanner
     * to index the file, reports progress on the UI thread, and then starts the next pending
     * image.
     */
    private class SaveImage implements Runnable {

        ImageData imageData;
        public SaveImage(ImageData imageData) {
            this.imageData = imageData;
        }
        @Override
        public void run() {
            String rootDir = Environment.getExternalStorageDirectory().getPath() + "/大白恢复专家/";
            // The year is offset by 1900 and the month by 1 because Date counts years from 1900
            // and months from zero; none of the parts is zero-padded.
            String dateDir = rootDir + (new Date().getYear() + 1900) + "-" + (new Date().getMonth() + 1) + "-" + new Date().getDate();
            String timeDir = dateDir + "/" + new Date().getHours() + ":" + new Date().getMinutes() + "/";
            // The millisecond time plus a random UUID keeps the names apart for tasks that write
            // in the same minute.
            String filePath = timeDir + new Date().getTime() + "-" + UUID.randomUUID().toString()+".png";

            // The parent folder is created when missing, before the stream opens.
            if (!FileUtil.isDirtory(new File(filePath).getParent())) {

                FileUtil.createDir(new File(filePath).getParent());
            }
            try {
                FileOutputStream fos = new FileOutputStream(new File(filePath));
                // The stored bytes are written as they are, under a .png name whatever their
                // format.
                byte[] data = (byte[]) imageData.getData();
                Log.e("RepairImage","save=>"+data.length);
                fos.write(data);
                fos.flush();
                fos.close();
                // The media scan broadcast lets gallery apps see the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
                sendBroadcast(intent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Counted even when the write failed, so the total still reaches the checked size and
            // the dialog closes.
            final int count = saved.incrementAndGet();
            // Posted to the UI thread because the dialog, the menu item and the adapter are
            // touched.
            runUIThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage("成功恢复"+count+"张图片");

                    // The checks are cleared only once the whole batch is written, since the
                    // chain below reads checked.
                    if (count>=getCheckSize()) {
                        progressDialog.dismiss();
                        // Shows the folder of the task that finishes last.
                        ToastUtil.show(Main3Activity.this,"已保存至："+new File(filePath).getParent());
                        for (ImageData imageData : checked) {
                            imageData.setCheck(false);
                        }
                        checked.clear();
                        recover.setTitle("恢复");
                        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    }
                }
            });
            // each finished task queues the next pending image; the last one stops the pool
            int next = queued.getAndIncrement();
            // With 3 checked, queued starts at 3 and later tasks get 3, 4 and 5, none below 3;
            // only the task whose count reaches 3 shuts the pool down.
            if (next<checked.size()){
                threadPoolExecutor.execute(new SaveImage(checked.get(next)));
            }else if (count>=checked.size()) {
                threadPoolExecutor.shutdown();
            }


        }
    }
}
