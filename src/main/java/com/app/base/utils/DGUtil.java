/*
 * Holds app-wide volatile status fields and small helpers: a Wi-Fi check, a splitter that extracts
 * the text between consecutive marker strings, and a media metadata reader. getVideoInfo opens a
 * MediaMetadataRetriever on a file path or content URI and copies its metadata into an immutable
 * Info object, turning missing or unparsable numbers into 0. The fields are volatile so a write on
 * one thread is visible to reads on others.
 */
package com.app.base.utils;

import static android.media.MediaMetadataRetriever.*;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.app.tool.NetworkUtils;
import com.app.tool.Tools;
import com.app.tool.UriUtils;

public class DGUtil
{
    public volatile static String PUSH_ID = null;//推送注册id

    public volatile static boolean isAppForeground = false;

    public volatile static boolean isAppRun = false;

    public volatile static boolean isPushRegister=false;

    public volatile static int innCount=0;

    /**
     * 是否为WiFi网络
     */
    public static boolean isWifiNet()
    {
        return Tools.Net.getNetWorkState() == NetworkUtils.State.WIFI;
    }

    /**
     * Returns the text between each pair of adjacent tags, in order, for example "a<b>c</b>d" with
     * {"<b>","</b>"} gives {"c"}. It returns null if content is null, a tag is missing, or tags
     * overlap or are out of order, and it also returns null when fewer than two tags are given.
     */
    public static String[] regexTag(String content, String[] tags, int[] indexList)
    {
        if(content==null)
        {
            return null;
        }
        String[] segments = null;
        if(tags!=null&&tags.length>1)
        {
            // A caller-supplied indexList that is long enough is reused and receives the position
            // of each tag.
            if(indexList==null||indexList.length<tags.length)
            {
                indexList = new int[tags.length];
            }
            {//查找下标
                for(int a=0;a<tags.length;a++)
                {
                    // Only the first occurrence of each tag counts, so tags {"|","|"} on "a|b|c"
                    // both get index 1 and the order check below returns null.
                    indexList[a] = content.indexOf(tags[a]);
                }

                for(int a=0;a<indexList.length;a++)
                {
                    if(indexList[a]<0)
                    {
                        return null;
                    }

                    if(a<indexList.length-1)
                    {
                        // Each tag must end at or before the next one starts; adjacent tags give
                        // an empty segment.
                        if(indexList[a]+tags[a].length()>indexList[a+1])
                        {
                            return null;
                        }
                    }

                }

            }

            segments = new String[tags.length-1];


            // The first and middle cases run the same code, and the last index adds no segment
            // because no tag follows it, which leaves tags.length - 1 segments.
            for(int a=0;a<indexList.length;a++)
            {
                if(a==0)
                {
                    segments[a]  =  content.substring(indexList[a]+tags[a].length(),indexList[a+1]);
                }
                else if(a<indexList.length-1)
                {
                    segments[a] = content.substring(indexList[a]+tags[a].length(),indexList[a+1]);
                }
            }

        }


        return segments;
    }

    public static String[] regexTag(String content, String[] tags)
    {
        return regexTag(content,tags,null);
    }

    public  static Info getVideoInfo(String path)
    {
        if(TextUtils.isEmpty(path))
        {
            return null;
        }
        // Any exception while opening the source or reading metadata is printed and the method
        // returns null.
        try {
            MediaMetadataRetriever mediaMetadataRetriever
                    = new MediaMetadataRetriever();
            // Content-URI strings are parsed and opened through the app context; any other string
            // is treated as a file path.
            if(UriUtils.isUriContent(path))
            {
                Uri uri = Uri.parse(path);
                mediaMetadataRetriever.setDataSource(Tools.getContext(), uri);
            }
            else
            {
                mediaMetadataRetriever.setDataSource(path);
            }


            return new Info(mediaMetadataRetriever);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static class Info
    {
        /**
         * Each string holds the raw metadata text, which is null when the source lacks that key.
         */
        public final String  album,artist,composer,date,genre,title,year,writer,mimeType;

        /*视频，音频等时常,单位毫秒*/
        public final long duration;

        /**
         * Each number is 0 when its key is missing or its text is not a valid integer.
         */
        public final int videoWidth,videoHeight,bitrate,videoRotation,imageWidth,imageHeight,imageRotation;

        public Info(MediaMetadataRetriever retriever)
        {

            album = retriever.extractMetadata(METADATA_KEY_ALBUM);
            artist = retriever.extractMetadata(METADATA_KEY_ARTIST);
            composer = retriever.extractMetadata(METADATA_KEY_COMPOSER);
            date = retriever.extractMetadata(METADATA_KEY_DATE);
            genre = retriever.extractMetadata(METADATA_KEY_GENRE);
            title = retriever.extractMetadata(METADATA_KEY_TITLE);
            year = retriever.extractMetadata(METADATA_KEY_YEAR);
            duration = parseLong(retriever.extractMetadata(METADATA_KEY_DURATION));
            writer = retriever.extractMetadata(METADATA_KEY_WRITER);
            mimeType = retriever.extractMetadata(METADATA_KEY_MIMETYPE);
            videoWidth = parseInt(retriever.extractMetadata(METADATA_KEY_VIDEO_WIDTH));
            videoHeight = parseInt(retriever.extractMetadata(METADATA_KEY_VIDEO_HEIGHT));
            bitrate = parseInt(retriever.extractMetadata(METADATA_KEY_BITRATE));
            videoRotation = parseInt(retriever.extractMetadata(METADATA_KEY_VIDEO_ROTATION));
            imageWidth = parseInt(retriever.extractMetadata(METADATA_KEY_IMAGE_WIDTH));
            imageHeight = parseInt(retriever.extractMetadata(METADATA_KEY_IMAGE_HEIGHT));
            imageRotation = parseInt(retriever.extractMetadata(METADATA_KEY_IMAGE_ROTATION));

        }

        /**
         * Long.parseLong(null) throws NumberFormatException, so missing metadata yields 0, as
         * malformed text such as "12.5" does.
         */
        private static long parseLong(String text)
        {
            try {
                return Long.parseLong(text);
            }
            catch (Exception e)
            {
                return 0;
            }


        }

        private static int parseInt(String text)
        {
            try {
                return Integer.parseInt(text);
            }
            catch (Exception e)
            {
                return 0;
            }


        }


    }
}
