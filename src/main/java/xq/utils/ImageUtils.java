package xq.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    //Bitmap转byte[]
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG ignores the quality argument, so this encoding is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    //byte[]转Bitmap
    public static Bitmap Bytes2Bitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }
	
	 
	//100k
	public static byte[] 压缩图片(byte[] imageByte)
	{
		//压缩大小
		int size=100;
		//压缩范围
		int range=10;
		//压缩质量起始值
		int decrease=100;
		
		Bitmap bitmap = Bytes2Bitmap(imageByte);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Sizes are floored to whole KB, so up to 102399 bytes passes. Quality runs 100, 100, 90,
		// 80 and so on down to 0; if quality 0 is still too big, its JPEG is returned.
		while ( baos.toByteArray().length / 1024>size && decrease >= 0) {   //循环判断如果压缩后图片是否大于100kb,大于继续压缩		
			baos.reset();//重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, decrease, baos);//这里压缩decrease%，把压缩后的数据存放到baos中
			decrease -= range;//每次减少%
		}
		
		// The JPEG that the loop made: within its limit, or the quality-0 one.
		return baos.toByteArray();
	}
	
	
	

}
