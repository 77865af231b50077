/*
 * Stateless file helpers built on java.io and zip4j. They extract an archive and rename one
 * extracted image, write a byte array to a path, copy a content Uri into a file through the main
 * activity's ContentResolver, and read a whole file as bytes or as text. Failures reach the caller
 * as exceptions, except in readFileAsString, which prints them and returns what it has read.
 */
package app.bitmap;

import android.net.Uri;

import com.dorratro.app.base.BaseApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.exception.ZipException;

import net.lingala.zip4j.ZipFile;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 解压文件并且把line.png 重命名为 svg2png.png
     *
     * @param zipFile 输入的ZIP压缩文件
     * @param repath  save path
     * @throws ZipException 解压失败会抛出异常
     */
    public static void unzipAndRenameSvg(File zipFile, String repath) throws ZipException {
        ZipFile zipExtractor = new ZipFile(zipFile);
        zipExtractor.extractAll(repath);

        // line.png是解压出来的，改名为svg2png.png
        File svg2PngFile = new File(repath + "/line.png");
        // Only a line.png at the top of repath is renamed. The boolean from renameTo is not
        // checked, so a failed rename leaves line.png in place with no error.
        if (svg2PngFile.exists()) {
            svg2PngFile.renameTo(new File(repath + "/svg2png.png"));
        }
    }

    public static void writeBytesToFile(byte[] bytes, String savePath) throws IOException {
        File file = new File(savePath);
        // FileOutputStream truncates an existing file. It is opened before the try, so if opening
        // fails there is nothing yet to close.
        OutputStream fos = new FileOutputStream(file);
        InputStream bais = new ByteArrayInputStream(bytes);

        try {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = bais.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
        } finally {
            bais.close();
            fos.close();
        }
    }

    public static void copyUriToFile(Uri uri, File fileDest) throws IOException {
        // getParentFile returns null for a path with no parent directory, which makes this line
        // throw NullPointerException.
        if (!fileDest.getParentFile().exists()) {
            fileDest.getParentFile().mkdirs();
        }
        if (!fileDest.exists()) {
            fileDest.createNewFile();
        }
        InputStream input = BaseApplication.cur().getMainAct().getContentResolver().openInputStream(uri);
        try {
            // The nested try blocks close output first and then input, and both still close if a
            // read or write throws.
            OutputStream output = new FileOutputStream(fileDest);
            try {
                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buf)) != -1) {
                    output.write(buf, 0, bytesRead);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * 读取一个文件到byte数组中，文件大于Integer.MAX_VALUE时返回null。与{@link #readFileAsString(String)} 不同的是，它没有尝试将文件内容转换为字符串
     */
    public static byte[] readFileBytes(String filePath) throws IOException {
        File file = new File(filePath);
        long fileSize = file.length();
        // Java arrays are indexed by int, so anything larger cannot fit in one buffer.
        if (fileSize > Integer.MAX_VALUE) {
            return null;
        }
        FileInputStream fi = new FileInputStream(file);
        byte[] buffer = new byte[(int) fileSize];
        int offset = 0;
        int numRead = 0;
        try {
            // read can return fewer bytes than asked for, so the loop continues until the buffer
            // is full or read returns -1. If the file shrinks meanwhile, the unread tail stays as
            // zero bytes.
            while (offset < buffer.length && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
                offset += numRead;
            }
        } finally {
            fi.close();
        }
        return buffer;
    }

    /**
     * readLine strips line terminators and lines are joined with no separator, so "a\nb" becomes
     * "ab". A missing file raises FileNotFoundException, which is caught, and the result is an
     * empty string.
     */
    public static String readFileAsString(String filePath){
        File file = new File(filePath);

        //定义一个StringBuffer对象，存储从文件中读取的行
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                //逐行追加读取的内容
                sb.append(tempString);
            }

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

}
