/*
 * Maps a Chinese weather description to a PNG under the assets weather folder and shows it in an
 * ImageView. display tries exact matches first, then substring matches for compound descriptions,
 * and loads each image through getImageFromAssetsFile.
 */
package com.evveza.yuepai.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class WeatherIconUtil {
	
	
	/**
	 * Opens weather/<fileName>.png from the assets and decodes it; returns null if the asset
	 * cannot be opened or read.
	 */
	static public Bitmap getImageFromAssetsFile(Context context,String fileName)
	{
	    Bitmap image = null;
	    AssetManager am = context.getResources().getAssets();
	    try
	    {
	        InputStream is = am.open("weather/"+fileName+".png");
	        image = BitmapFactory.decodeStream(is);
	        is.close();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }

	    return image;
	}
	
	
	/**
	 * A description that matches none of the branches leaves the ImageView unchanged.
	 */
	static public void display(ImageView image,String weather,Context context)
	{
		if(weather.equals("晴"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context, "d00"));
		}
		else if( weather.equals("多云"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d01"));			
		}
		else if(weather.equals("雷阵雨"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d05"));	
		}
		else if( weather.equals("小雨"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d07"));		
		}
		else if( weather.equals("中雨"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d10"));			
		}
		else if( weather.equals("大雨"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d11"));
		}
		else if(weather.equals("暴雨"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d12"));
		}
		else if(weather.equals("小雪"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d14"));
		}
		else if(weather.equals("中雪"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d15"));
		}
		else if(weather.equals("大雪"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d16"));
		}
		else if(weather.equals("雨夹雪"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d19"));
		}
		else if(weather.contains("中雨"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d10"));
		}
		else if(weather.contains("雷阵雨"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d05"));
		}
		else if(weather.contains("多云"))
		{
			image.setImageBitmap(getImageFromAssetsFile(context,"d01"));
		}
	}

}
