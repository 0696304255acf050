package com.jalvator.android.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.jalvator.commons.util.DateUtil;
import com.jalvator.commons.util.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
	
	private static final int IMAGE_MIN_WIDTH  = 300;
	private static final int IMAGE_MIN_HEIGHT = 300;
	
	/**
	 * 원본 이미지의 가로 또는 세로에 맞게 사이즈를 계산해서 리턴한다.
	 * 원본 이미지를 요청된 사이즈에 맞게 짤라서 나오면 안되므로 요청된 사이즈보다 원본 이미지가 클경우 inSampleSize를 2이상 설정
	 * 
	 * 하나의 값 (width 또는 height)이 0보다 작거나 같을 경우 원본 이미지 비율에 맞게 계산한다.
	 * 원본 이미지가 너무 작을 경우 inSampleSize는 1
	 */
	public static int calculateInSampleSize(
		int imgWidth,
		int imgHeight,
		int reqWidth,
		int reqHeight
	) {
		
    	int inSampleSize = 1;

    	// Images smaller than 300 px on either side are never subsampled, so inSampleSize stays 1
    	// and nothing is logged.
    	if(imgWidth >= IMAGE_MIN_WIDTH && imgHeight >= IMAGE_MIN_HEIGHT) {
    	
    		int newWidth  = reqWidth;
    		int newHeight = reqHeight;
    		
    		// When only one requested side is positive, the other is derived from the source
    		// aspect ratio. For example, a 1200x800 image with reqWidth 0 and reqHeight 200 gives
    		// newWidth 300.
    		if(reqWidth <= 0 && reqHeight > 0) {
    			newWidth = Math.round((float)reqHeight/(float)imgHeight*imgWidth);
    		} else if(reqWidth > 0 && reqHeight <= 0) {
    			newHeight = Math.round((float)reqWidth/(float)imgWidth*imgHeight);
    		}

    		// The divisor is the shorter requested side. A 1200x800 image asked for as 300x200
    		// gives inSampleSize 4. If both requested sides are 0 or less, this divides by a
    		// non-positive value.
    		if(imgHeight > newHeight || imgWidth > newWidth) {
                if (newWidth > newHeight) {
                    inSampleSize = Math.round((float) imgHeight / (float) newHeight);
                } else {
                    inSampleSize = Math.round((float) imgWidth / (float) newWidth);
                }
            }
    		
        	Log.d("gbs", "reqWidth     : " + reqWidth);
        	Log.d("gbs", "reqHeight    : " + reqHeight);
        	Log.d("gbs", "newWidth     : " + newWidth);
        	Log.d("gbs", "newHeight    : " + newHeight);
        	Log.d("gbs", "inSampleSize : " + inSampleSize);
    	}
    	
    	return inSampleSize;
    }
	
	/**
	 * Both sizes are in dp. A size of 0 or less on one side is derived from the bitmap's aspect
	 * ratio. The source bitmap is not recycled here.
	 */
	public static Bitmap getResizedImage(
		Bitmap bitmap,       // 원본 이미지 비트맵
		int widthDp_new,  // 수정하고자 하는 가로크기
		int heightDp_new  // 수정하고자 하는 높이크기
	) {
		
		int width_org  = bitmap.getWidth();  // 원본이미지의 가로크기
		int height_org = bitmap.getHeight(); // 원본이미지의 세로크기
		
		int width_new  = DisplayUtil.toPixel(widthDp_new);  // 수정하고자 하는 이미지의 가로크기
		int height_new = DisplayUtil.toPixel(heightDp_new); // 수정하고자 하는 이미지의 세로크기

		// 가로 또는 세로 한쪽만 주어진 경우 원본이미지 비율에 맞게 나머지 크기 계산
		if(width_new <= 0 && height_new > 0) {
			width_new = Math.round((float)height_new/(float)height_org*width_org);
		} else if(width_new > 0 && height_new <= 0) {
			// This uses float math with rounding. For example, a 1000x500 source scaled to a width
			// of 300 px gives a height of 150 px.
			height_new = Math.round((float)width_new/(float)width_org*height_org);
		}
		
		Bitmap bitmap_new = Bitmap.createScaledBitmap(
			bitmap,    // 원본 비트맵
			width_new, // 수정하고자 하는 이미지의 가로크기
			height_new,// 수정하고자 하는 이미지의 세로크기
			true
		);
		return bitmap_new;
	}
	
	/**
	 * 스트림에서 이미지 크기만 읽어 요청된 크기(dp)에 맞는 inSampleSize를 계산한다.
	 */
    public static int calculateInSampleSize(
		InputStream is,
		int widthDp,
		int heightDp
	) throws IOException {
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();

    	// 비트맵은 만들지 않고 이미지 크기 정보만 읽는다.
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeStream(is, null, options);

    	// 이미지 사이즈와 이미지 종류
    	int imageHeight = options.outHeight;
    	int imageWidth  = options.outWidth;
    	String outMimeType = options.outMimeType;
    	Log.d("gbs", "imageWidth  : " + imageWidth);
    	Log.d("gbs", "imageHeight : " + imageHeight);

    	// 요청된 크기를 dp에서 픽셀로 변환
    	widthDp = DisplayUtil.toPixel(widthDp);
    	heightDp = DisplayUtil.toPixel(heightDp);
    	
    	return calculateInSampleSize(imageWidth, imageHeight, widthDp, heightDp);
    }
    
    /**
     * Note : DB에서 가지고 있는 이미지 경로를 실제로 폰에서 가지고 있는 이미지 경로로 변환 후 리턴
     * 
     * webapp 이미지 경로 : /upload/기기티비_01.png",
     * 
     *         this.getFilesDir().getAbsolutePath()/images/기기티비_01.png
     * 
     */
    public static String getImagePath(String contentPath) {
    	Context context = ContextUtil.getContext();
    	String filePath	= context.getFilesDir().getAbsolutePath();
    	String imageName = contentPath.substring(contentPath.lastIndexOf("/")+1);
    	return filePath + "/images/" + imageName;
    }
    
    public static Uri getImageUri(String contentPath) {
    	String filePath	= getImagePath(contentPath);
    	// A plain string prefix is used, so characters in the name are not percent-encoded.
    	return Uri.parse("file://" + filePath);
    }
    
	/**
	 * This decodes at full size. If the file is missing, it falls back to the bundled asset under
	 * "images/<name>". It returns null when the asset cannot be opened.
	 */
	public static Bitmap getImageBitmapBanner(String contentPath) {

		Context context = ContextUtil.getContext();

		Bitmap bitmap;

		String filePath = getImagePath(contentPath);
		File file = new File(filePath);
		InputStream is = null;

		int inSampleSize = 1;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;

		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} else {

			// 데이터 없는 경우 기본 이미지 반환
			String mFilePath = filePath.substring(filePath.indexOf("images"));

			try {
				AssetFileDescriptor afd = context.getResources().getAssets().openFd(mFilePath);
				if (afd != null) {
					is = afd.createInputStream();
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// Closing the asset stream after decoding also closes its descriptor.
			bitmap = BitmapFactory.decodeStream(is, null, options);
			IoUtil.close(is);
		}

		return bitmap;
	}

	/**
     * 배너 이미지를 화면 너비 x 55dp 크기로 만들어 리턴한다.
     */
	public static Bitmap getImageBitmapBanner2(String contentPath) {

		Bitmap bitmap;

		Context context = ContextUtil.getContext();

		// This is the screen width converted to dp, because calculateInSampleSize converts back to
		// pixels.
		int widthDp = DisplayUtil.toDip(DisplayUtil.getScreenWidthPixel());
		int heightDp = 55;
		
		String filePath = getImagePath(contentPath);
		File file = new File(filePath);
		Log.d("gbs", "widthDp : " + widthDp);
		Log.d("gbs", "heightDp : " + heightDp);

		// 요청된 이미지의 사이즈 X2배가 원본 이미지 사이즈라면 inSampleSize를 2로 설정하여 메모리 사용량을 줄이자.
		// inSampleSize는 2의 배수 승수로 전달되자만 다른수 전달하면 내림 하여 가장 가까운 2의 배수 승수로 전달된다. 비추!
		int inSampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();

		if (file.exists()) {
			// 원본 이미지가 필요한건 아니므로, inSampleSize를 2 이상으로 설정하여 메모리 사용량을 줄이자!
			FileInputStream fis = null;
			try {

				fis = new FileInputStream(file);
				inSampleSize = calculateInSampleSize(fis, widthDp, heightDp);
				Log.d("gbs", "inSampleSize2 : " + inSampleSize);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						// NOP.
					}
				}
			}

			options.inSampleSize = inSampleSize;
			// The file is opened a second time here because fis was fully read for the bounds
			// pass. If the decode fails, the bitmap is null and null is returned below.
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} else {

			// 데이터 없는 경우 기본 이미지 반환
			InputStream is1 = null;
			InputStream is2 = null;
			String mFilePath = filePath.substring(filePath.indexOf("images"));

			try {
				AssetFileDescriptor afd = context.getResources().getAssets().openFd(mFilePath);
				if (afd != null) {
					is1 = afd.createInputStream();
					inSampleSize = calculateInSampleSize(is1, widthDp, heightDp);
					Log.d("gbs", "inSampleSize1 : " + inSampleSize);

					// Input stream 은 한번 다 읽은 후로는 다시 리셋 불가능 (close and create again)
					is1.close();
					// A second descriptor is opened because the first stream is already past the
					// header. is2 is closed after decoding.
					afd = context.getResources().getAssets().openFd(mFilePath);
					is2 = afd.createInputStream();

				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				IoUtil.close(is1);
				return null;
			}

			options.inSampleSize = inSampleSize;
			Log.d("gbs", "inSampleSize1 : " + inSampleSize);
			bitmap = BitmapFactory.decodeStream(is2, null, options);
			IoUtil.close(is2);
		}

		if (bitmap == null) {
			return null;
		}

		// The result is always the full screen width by 55 dp, regardless of the source aspect
		// ratio.
		int newWidth = DisplayUtil.getScreenWidthPixel();
		int newHeight = DisplayUtil.toPixel(heightDp);

		Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,true);

		Log.d("gbs", "w : " + newWidth);
		Log.d("gbs", "h : " + newHeight);

		// 크기가 같으면 createScaledBitmap 이 원본을 그대로 돌려주므로 그때는 recycle 하지 않는다.
		if (resizeBitmap != bitmap) {
			bitmap.recycle();
		}

		return resizeBitmap;
	}

	/**
	 * 리뷰 이미지 : 화면 너비에서 좌우 여백을 뺀 너비로 맞추고, 높이는 원본 이미지 비율을 유지한다.
	 */
	public static Bitmap getImageBitmapReview(String contentPath) {

		int widthRatio = 15; // 이미지 width margin 15dp * 2
		
		Bitmap bitmap;

		Context context = ContextUtil.getContext();

		// The screen width in dp minus 15 dp of margin on each side. Height 0 tells the sampler to
		// derive the height from the aspect ratio.
		int widthDp = DisplayUtil.toDip(DisplayUtil.getScreenWidthPixel()) - (widthRatio * 2);
		int heightDp = 0;

		String filePath = getImagePath(contentPath);
		File file = new File(filePath);

		Log.d("gbs", "DisplayUtil.getScreenWidthPixel() : " + DisplayUtil.getScreenWidthPixel());
		Log.d("gbs", "widthDp : " + widthDp);

		// 요청된 이미지의 사이즈 X2배가 원본 이미지 사이즈라면 inSampleSize를 2로 설정하여 메모리 사용량을 줄이자.
		// inSampleSize는 2의 배수 승수로 전달되자만 다른수 전달하면 내림 하여 가장 가까운 2의 배수 승수로 전달된다. 비추!
		int inSampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();

		if (file.exists()) {
			// 원본 이미지가 필요한건 아니므로, inSampleSize를 2 이상으로 설정하여 메모리 사용량을 줄이자!
			FileInputStream fis = null;
			try {

				// 이미지 사이즈를 읽어오는 용도
				fis = new FileInputStream(file);
				inSampleSize = calculateInSampleSize(fis, widthDp, heightDp);
				Log.d("gbs", "inSampleSize2 : " + inSampleSize);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						// NOP.
					}
				}
			}

			options.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} else {

			// 데이터 없는 경우 기본 이미지 반환
			InputStream is1 = null;
			InputStream is2 = null;
			String mFilePath = filePath.substring(filePath.indexOf("images"));

			try {
				AssetFileDescriptor afd = context.getResources().getAssets().openFd(mFilePath);
				if (afd != null) {
					is1 = afd.createInputStream();
					inSampleSize = calculateInSampleSize(is1, widthDp, heightDp);
					Log.d("gbs", "inSampleSize1 : " + inSampleSize);

					// Input stream 은 한번 다 읽은 후로는 다시 리셋 불가능 (close and create again)
					is1.close();
					afd = context.getResources().getAssets().openFd(mFilePath);
					is2 = afd.createInputStream();

				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				IoUtil.close(is1);
				return null;
			}

			options.inSampleSize = inSampleSize;
			Log.d("gbs", "inSampleSize1 : " + inSampleSize);
			bitmap = BitmapFactory.decodeStream(is2, null, options);
			IoUtil.close(is2);
		}

		if (bitmap == null) {
			return null;
		}

		int originHeight = bitmap.getHeight();
		int originWidth = bitmap.getWidth();

		int newWidth = DisplayUtil.getScreenWidthPixel() - DisplayUtil.toPixel(widthRatio*2);
		
		// 비율계산
		double ratio = ((double)newWidth) / originWidth;
		// This truncates rather than rounds. For example, a 980 px target over a 490x300 decoded
		// image gives ratio 2.0 and a height of 600.
		int newHeight = (int) (ratio * originHeight);

		Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,true);

		Log.d("gbs", "w : " + newWidth);
		Log.d("gbs", "h : " + newHeight);

		// 크기가 같으면 createScaledBitmap 이 원본을 그대로 돌려주므로 그때는 recycle 하지 않는다.
		if (resizeBitmap != bitmap) {
			bitmap.recycle();
		}
		
		return resizeBitmap;
	}

	public static Bitmap getImageBitmapOriginal(String contentPath) {

		Bitmap bitmap;
		
		Context context = ContextUtil.getContext();
		
		int widthDp = DisplayUtil.toDip(DisplayUtil.getScreenWidthPixel());
		// Height 0 means only the width limits subsampling. The decoded bitmap is returned without
		// any further scaling.
		int heightDp = 0;
		
		String filePath = getImagePath(contentPath);
		File file = new File(filePath);

		Log.d("gbs", "DisplayUtil.getScreenWidthPixel() : " + DisplayUtil.getScreenWidthPixel());
		Log.d("gbs", "widthDp : " + widthDp);
		
		// 요청된 이미지의 사이즈 X2배가 원본 이미지 사이즈라면 inSampleSize를 2로 설정하여 메모리 사용량을 줄이자.
		// inSampleSize는 2의 배수 승수로 전달되자만 다른수 전달하면 내림 하여 가장 가까운 2의 배수 승수로 전달된다. 비추!
		int inSampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();

		if (file.exists()) {
			// 원본 이미지가 필요한건 아니므로, inSampleSize를 2 이상으로 설정하여 메모리 사용량을 줄이자!
			FileInputStream fis = null;
			try {

				fis = new FileInputStream(file);
				inSampleSize = calculateInSampleSize(fis, widthDp, heightDp);
				Log.d("gbs", "inSampleSize2 : " + inSampleSize);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						// NOP.
					}
				}
			}

			options.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} else {

			// 데이터 없는 경우 기본 이미지 반환
			InputStream is1 = null;
			String mFilePath = filePath.substring(filePath.indexOf("images"));

			try {
				AssetFileDescriptor afd = context.getResources().getAssets().openFd(mFilePath);
				if (afd != null) {
					// This opens a second descriptor, so the afd checked above is never used for
					// reading and is closed here.
					InputStream in = context.getResources().getAssets().openFd(mFilePath).createInputStream();
					afd.close();
					is1 = in;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			options.inSampleSize = inSampleSize;
			Log.d("gbs", "inSampleSize1 : " + inSampleSize);
			bitmap = BitmapFactory.decodeStream(is1, null, options);
			IoUtil.close(is1);
		}

		if (bitmap == null) {
			return null;
		}

		int h = bitmap.getHeight();
		int w = bitmap.getWidth();

		Log.d("gbs", "srcWidth  : " + w);
		Log.d("gbs", "srcHeight : " + h);
		
		return bitmap;
	}

	
    /**
     * Both widthDp and heightDp must be positive. Otherwise createScaledBitmap gets a non-positive
     * size even though the sampler derived the missing side.
     */
    public static Bitmap getImageBitmap(
        String         contentPath,
        int            widthDp, 
        int            heightDp
    ) {
    	
    	Bitmap bitmap;

    	Context context = ContextUtil.getContext();
    	String          filePath   = getImagePath(contentPath);
    	File            file       = new File(filePath);
    	
    	Log.d("gbs", "file : " + filePath);
    	
    	// 요청된 이미지의 사이즈 X2배가 원본 이미지 사이즈라면 inSampleSize를 2로 설정하여 메모리 사용량을 줄이자.
    	// inSampleSize는 2의 배수 승수로 전달되자만 다른수 전달하면 내림 하여 가장 가까운 2의 배수 승수로 전달된다. 비추!
    	int inSampleSize = 1;
    	BitmapFactory.Options options = new BitmapFactory.Options();

    	if (file.exists()) {
    		// 원본 이미지가 필요한건 아니므로, inSampleSize를 2 이상으로 설정하여 메모리 사용량을 줄이자!
    		FileInputStream fis = null;
    		try {

    			fis = new FileInputStream(file);
    			inSampleSize = calculateInSampleSize(fis, widthDp, heightDp);
    			Log.d("gbs", "inSampleSize2 : " + inSampleSize);

    		} catch (Exception e) {
    			e.printStackTrace();
    			return null;
    		} finally {
    			if (fis != null) {
    				try {
    					fis.close();
    				} catch (IOException e) {
    					// NOP.
    				}
    			}
    		}

    		options.inSampleSize = inSampleSize;
    		bitmap = BitmapFactory.decodeFile(filePath, options);
    	} else {

    		// 데이터 없는 경우 기본 이미지 반환
    		InputStream is1 = null;
    		InputStream is2 = null;
    		String mFilePath = filePath.substring(filePath.indexOf("images"));

    		try {
    			AssetFileDescriptor afd = context.getResources().getAssets().openFd(mFilePath);
    			if (afd != null) {
    				is1 = afd.createInputStream();
    				inSampleSize = calculateInSampleSize(is1, widthDp, heightDp);
    				Log.d("gbs", "inSampleSize1 : " + inSampleSize);

    				// Input stream 은 한번 다 읽은 후로는 다시 리셋 불가능 (close and create again)
    				is1.close();
    				afd = context.getResources().getAssets().openFd(mFilePath);
    				is2 = afd.createInputStream();

    			} else {
    				return null;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			IoUtil.close(is1);
    			return null;
    		}

    		options.inSampleSize = inSampleSize;
    		bitmap = BitmapFactory.decodeStream(is2, null, options);
    		IoUtil.close(is2);
    	}

    	if (bitmap == null) {
    		return null;
    	}

    	int h = bitmap.getHeight();
    	int w = bitmap.getWidth();
    	
    	/*
    	 * Note : 요청한 이미지 size로 생성
    	 */
    	widthDp = DisplayUtil.toPixel(widthDp);
    	heightDp = DisplayUtil.toPixel(heightDp);
    	Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, widthDp, heightDp, true);

		Log.d("gbs", "w : " + widthDp);
		Log.d("gbs", "h : " + heightDp);

		// 크기가 같으면 createScaledBitmap 이 원본을 그대로 돌려주므로 그때는 recycle 하지 않는다.
		if (resizeBitmap != bitmap) {
			bitmap.recycle();
		}

    	return resizeBitmap;
    }
	
    
    /**
     * inSampleSize goes to the decoder directly. filePath is mapped through getImagePath, so only
     * its last segment is used.
     */
    public static Bitmap getImageBitmap(
		String filePath,
		int inSampleSize
	) {
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inSampleSize = inSampleSize;
    	return BitmapFactory.decodeFile(getImagePath(filePath), options);
    }
    
    public static String copyImage(Bitmap bitmap) {
		Context context = ContextUtil.getContext();
		
    	// The name comes from the current date and time. Two saves within the same time unit reuse
    	// the same file name.
    	String filenName = DateUtil.todayDateString() + DateUtil.todayTimeString() + ".png";

		File dir = new File(context.getFilesDir().getAbsoluteFile(), "images");
		File file = new File(dir, filenName);
		
		FileOutputStream fos = null;
		try {
			// compress returns false when a write fails, for example on full storage. Any failed
			// write closes the stream and returns null instead of the "upload/..." path.
			fos = new FileOutputStream(file);
        	if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
        		throw new IOException("Image write failed : " + file);
        	}
			fos.flush();
			fos.close();
		} catch(IOException e) {
			e.printStackTrace();
			IoUtil.close(fos);
			return null;
		}
		// The return value is "upload" plus "/<name>", which is the form getImagePath expects to
		// turn back into a local path.
		return "upload" + file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/"));
    }
    
}
