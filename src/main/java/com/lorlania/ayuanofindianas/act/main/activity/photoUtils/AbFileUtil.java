/*
 * Finds a folder for temporary images on external storage once, when the class loads, and creates
 * it if it is missing. The folder is kept as a static path string. It also loads bitmaps from
 * files by passing them to AbImageUtil according to a type code. If storage is not mounted or
 * setup throws, the path stays null until setImageDownFullDir is called.
 */
package com.lorlania.ayuanofindianas.act.main.activity.photoUtils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class AbFileUtil {
		
	/**
	 * Joined to the external storage root, these form <root>/ygworld/imgtemp/.
	 */
	private static String downPathRootDir = File.separator+"ygworld"+File.separator;
	private static String downPathImageDir = downPathRootDir+"imgtemp"+File.separator;
	private static String imageDownFullDir = null;
		
	public static String getImageDownFullDir() {
		return imageDownFullDir;
	}

	public static void setImageDownFullDir(String imageDownFullDir) {
		AbFileUtil.imageDownFullDir = imageDownFullDir;
	}
	static{
		initImageDownFullDir();
	}
	private static void initImageDownFullDir(){
		try {
			if(AbFileUtil.isCanUseSD()){
				File fileRoot= Environment.getExternalStorageDirectory();
				// downPathImageDir begins with a separator, so plain string joining gives a valid
				// child path.
				File dirFile = new File(fileRoot.getAbsolutePath() + downPathImageDir);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
				// The stored path has no trailing separator, so callers add File.separator before
				// a file name.
				AbFileUtil.setImageDownFullDir(dirFile.getPath());
			}
		} catch (Exception e) {
		} 
	}
	/**
	 * 获取本地Bitmap
	 * @param file
	 * @param type 0:裁剪  1:缩放  2:原图
	 * @param imgWidth type为1时，代表缩放的宽度
	 * @param imgHeight type为1时，代表缩放的高度
	 * @return
	 */
	public static Bitmap getBitmapFromSD(File file,int type,int imgWidth,int imgHeight) {
		Bitmap bit = null;
		try {			
			if(AbFileUtil.isCanUseSD()){
				// Type 2 ignores the sizes, while types 0 and 1 need both sizes positive.
				// Otherwise the exception thrown below is caught and null is returned; for
				// example, type 1 with width 0 returns null.
				if((type == 2)||(imgWidth > 0 && imgHeight > 0)){
					// A missing file returns null with no message.
					if(file.exists()){
						if(type == 0){
							bit = AbImageUtil.cutImg(file,imgWidth,imgHeight);
						}else if(type == 1){
							bit = AbImageUtil.scaleImg(file,imgWidth,imgHeight);
						}else{
							bit = AbImageUtil.originalImg(file);
						}								
					}
				}else{
					throw new IllegalArgumentException("缩放和裁剪图片的宽高设置不能小于0");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	   
		return bit;
	}
	
	/**
	 * 检查是否可以使用SD卡
	 * @return
	 */
	public static boolean isCanUseSD() {
		boolean canUse = false;
		try {
			 
			 // Any exception while reading the state leaves canUse false.
			 canUse = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canUse;

	}

}
