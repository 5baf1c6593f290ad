/*
 * Manages game data files in two roots: a fixed folder under a literal /sdcard path and the app's
 * internal files directory. Downloads run on a FileDownThread_Ex that the calling thread starts
 * and then joins, so GetFileFromHttp blocks and afterwards returns whatever code is in the shared
 * static mFileDownRet. unZip extracts a downloaded archive into the folder it sits in, gives each
 * directory it creates a .nomedia marker, and deletes the archive on success. Extraction, bitmap
 * saving and path lookup try the sdcard root before the internal one, while the one-argument
 * DeleteFolder checks the internal root first. SaveImageData uses free-space queries to pick which
 * root to write a bitmap into.
 */
package com.rentevo.nexus2.download;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusHal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileDownUtil {
    // sdcard path for Nexus
    public static final String mSdcardPath = "/rentevo/MassFishing/";

    /**
     * Shared result slot: each GetFileFromHttp call resets it to ERROR_FAIL and reads it back
     * after the download thread is joined, so it holds only one download's result at a time.
     */
    public static int mFileDownRet;

    // fail
    public static int ERROR_FAIL = -1;
    /**
     * All failure codes are negative, which keeps them apart from the positive success value 1
     * returned by makeFolder and SaveImageData; they are plain static ints, not final constants.
     */
    public static int ERROR_DOWNLOAD_FAIL = -2;
    public static int ERROR_UNZIP_FAIL = -3;
    public static int ERROR_MAKEFOLDER_FAIL = -4;
    public static int ERROR_STORAGE_FAIL = -5;

    /**
     * Holds the most recently started download thread; each call replaces it, and it stays
     * referenced after the thread finishes.
     */
    public static FileDownThread_Ex mThread = null;

    /**
     * Internal storage root without a trailing slash; GvActivity.myActivity must already be set.
     */
    private static String getAbsolueFilePath() {
        return GvActivity.myActivity.getFilesDir().getAbsolutePath();
    }

    /**
     * A literal '/sdcard' root, not the directory from Environment.getExternalStorageDirectory
     * that the size queries below measure.
     */
    public static String getSdCardFilePaht() {
        return "/sdcard" + mSdcardPath;
    }

    public static String GetAbsolutPath() {
        // access /data/data/package_name/files/
        return getAbsolueFilePath() + "/";
    }

    /**
     * Free bytes on the data partition, computed as available blocks times block size; both values
     * are held in long, so the product does not overflow int on large volumes.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Same computation over all blocks, which gives the partition's capacity instead of its free
     * space.
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static boolean canUseExternalMemory() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns -1 when external storage is not mounted or has no directory, so any "greater than
     * the required size" check fails, as it does in SaveImageData.
     */
    public static long getExteranlMemoryAvailableSize() {
        long size = -1;
        if (canUseExternalMemory()) {
            File exmemPath = Environment.getExternalStorageDirectory();
            if (exmemPath != null) {
                StatFs fs = new StatFs(exmemPath.getPath());
                long bkSize = fs.getBlockSize();
                long avaBlocks = fs.getAvailableBlocks();
                size = bkSize * avaBlocks;
            }
        }
        return size;
    }

    /**
     * Same -1 rule as the available-size query, but uses the total block count instead of free
     * blocks.
     */
    public static long getExteranlMemorySize() {
        long size = -1;
        if (canUseExternalMemory()) {
            File exmemPath = Environment.getExternalStorageDirectory();
            if (exmemPath != null) {
                StatFs fs = new StatFs(exmemPath.getPath());
                long bkSize = fs.getBlockSize();
                long bkCount = fs.getBlockCount();
                size = bkSize * bkCount;
            }
        }
        return size;
    }

    /**
     * Creates root+path with any missing parents and returns 1, or returns -1 when it already
     * existed; in both cases it also tries to place a .nomedia marker in the root and in the
     * target. A result of 1 only means the folder was absent before the call.
     */
    public static int makeFolder(boolean issdcard, String path) {
        GvUtils.log("makeFolder > issdcard = " + issdcard);
        GvUtils.log("makeFolder > path = " + path);

        int ret = 1;

        String makepath = null;
        if (issdcard) {
            makepath = getSdCardFilePaht();
        } else {
            makepath = GetAbsolutPath();
        }

        // Marker in the root itself; makeNomedia uses mkdir, so this succeeds only when the root
        // directory already exists.
        makeNomedia(makepath);

        GvUtils.log("makeFolder > path = " + makepath + path);

        File f0 = new File(makepath + path);
        if (f0.exists()) {
            ret = -1;
            makeNomedia(makepath + path);
        } else {
            GvUtils.log("makeFolder2 > path = " + makepath + path);
            // mkdirs also creates missing parent levels, such as the MassFishing root itself.
            File dir = new File(makepath, path);
            dir.mkdirs();
            makeNomedia(makepath + path);
        }
        return ret;
    }

    /**
     * Creates .nomedia as a directory, not as an empty file. Returns true whenever it was absent,
     * even if mkdir then failed, and false when it already existed.
     */
    public static boolean makeNomedia(String path) {
        boolean result = false;
        File nomedia = new File(path, ".nomedia");
        if (!nomedia.exists()) {
            nomedia.mkdir();
            result = true;
        }
        return result;
    }

    /**
     * Resolves where a zip entry will be written and rejects any entry whose canonical path leaves
     * the extraction base. For locationPath "/sdcard/rentevo/MassFishing/pack/", an entry
     * "../x.dat" canonicalises to .../MassFishing/x.dat, which does not start with .../pack/, so
     * an IOException is thrown and unZip aborts.
     */
    private static File getEntryFile(String locationPath, String entryName) throws IOException {
        // A locationPath ending in '/' is itself the base; otherwise the base is its parent
        // directory, because entry names are appended straight onto the string.
        File baseDir = locationPath.endsWith("/") ? new File(locationPath) : new File(locationPath).getAbsoluteFile().getParentFile();
        // The trailing separator stops a sibling folder such as pack2 from passing the prefix test
        // for pack.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        File target = new File(locationPath + entryName);
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Zip entry outside of target folder: " + entryName);
        }
        return target;
    }

    /**
     * Extracts file from root+path into that same folder, using the sdcard root first and the
     * internal root only if the archive cannot be opened there. Returns true only when every entry
     * was written and the archive was afterwards found and deleted. Any I/O error deletes the
     * whole path folder in that root, archive included, and returns false.
     */
    public static boolean unZip(String file, String path) {
        FileInputStream fp = null;
        ZipInputStream in = null;

        String locationPath = getSdCardFilePaht() + path;
        // Parent directory of the previous entry; when consecutive entries share a folder, the
        // directory checks for the later ones are skipped.
        String lastSubDirPath = null;
        int lastIdx = 0;

        try {
            GvUtils.log("| locationPath : " + locationPath);
            fp = new FileInputStream(locationPath + file);
            in = new ZipInputStream(fp);
            ZipEntry ze;

            try {
                while ((ze = in.getNextEntry()) != null) {

                    int idx = 0;
                    String entryName = ze.getName();
                    // Resolved before anything is created, so a rejected entry makes no
                    // directories; its IOException reaches the catch below like any write error.
                    File entryFile = getEntryFile(locationPath, entryName);
                    lastIdx = 0;
                    // An index of 0 (a name starting with '/') or -1 (no slash) means there is no
                    // parent directory to make.
                    if ((idx = entryName.lastIndexOf("/")) > 0) {
                        String subDirPath = locationPath + entryName.substring(0, idx);
                        if (lastSubDirPath == null || subDirPath.compareTo(lastSubDirPath) != 0) {
                            File f = new File(subDirPath);
                            if (!f.exists()) {
                                // Walks each '/' from the left and creates each missing level plus
                                // a .nomedia directory inside it, because mkdir makes only one
                                // level at a time. For "a/b/c.png": idx 1 makes loc+"a", idx 3
                                // makes loc+"a/b", then indexOf returns -1 and the walk ends.
                                while ((idx = entryName.indexOf("/", lastIdx)) > 0) {
                                    subDirPath = locationPath + entryName.substring(0, idx);
                                    GvUtils.log("| subDirPath : " + subDirPath);
                                    File f1 = new File(subDirPath);
                                    if (!f1.exists()) {
                                        f1.mkdir();
                                        File dir = new File(subDirPath, ".nomedia");
                                        if (!dir.exists()) {
                                            dir.mkdir();
                                        }
                                    }
                                    lastIdx = idx + 1;
                                }
                            }
                            // After the walk, subDirPath holds the deepest level visited, which is
                            // the same parent path computed above.
                            lastSubDirPath = subDirPath;
                        }
                    }
                    // Directory entries need nothing more, because their levels were made above.
                    if (ze.isDirectory()) {
                        continue;
                    }
                    FileOutputStream out = new FileOutputStream(entryFile);
                    DataOutputStream stream = new DataOutputStream(out);
                    int len = 0;
                    int numWritten = 0;
                    // Copies in 128-byte chunks; read returns -1 at the end of the current entry,
                    // which ends the loop.
                    byte[] buf = new byte[128];
                    while ((len = in.read(buf, 0, 128)) > 0) {
                        stream.write(buf, 0, len);
                        numWritten += len;
                        // Called once per chunk, so a large entry produces many calls while this
                        // thread is busy extracting.
                        Natives.handleCletEvent(NexusHal.NEXUS_EMPTY_EVENT, 0, 0, 0);
                    }
                    stream.flush();
                    // Forces the entry's bytes to storage before moving on; closeEntry then
                    // positions the stream at the next entry.
                    out.getFD().sync();
                    in.closeEntry();
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the sdcard copy of the whole path folder, archive included, so a partial
                // extraction is not kept.
                DeleteFolder(path, true);
                return false;
            }

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (FileNotFoundException e) {
            try {
                // Repeats the same extraction against the internal root.
                locationPath = GetAbsolutPath() + path;

                GvUtils.log("| locationPath : " + locationPath);
                fp = new FileInputStream(locationPath + file);
                in = new ZipInputStream(fp);
                ZipEntry ze;

                try {
                    while ((ze = in.getNextEntry()) != null) {

                        int idx = 0;
                        String entryName = ze.getName();
                        File entryFile = getEntryFile(locationPath, entryName);
                        lastIdx = 0;
                        if ((idx = entryName.lastIndexOf("/")) > 0) {
                            String subDirPath = locationPath + entryName.substring(0, idx);
                            if (lastSubDirPath == null || subDirPath.compareTo(lastSubDirPath) != 0) {
                                File f = new File(subDirPath);
                                if (!f.exists()) {
                                    while ((idx = entryName.indexOf("/", lastIdx)) > 0) {
                                        subDirPath = locationPath + entryName.substring(0, idx);
                                        GvUtils.log("| subDirPath : " + subDirPath);
                                        File f1 = new File(subDirPath);
                                        if (!f1.exists()) {
                                            f1.mkdir();
                                            File dir = new File(subDirPath, ".nomedia");
                                            if (!dir.exists()) {
                                                dir.mkdir();
                                            }
                                        }
                                        lastIdx = idx + 1;
                                    }
                                }
                                lastSubDirPath = subDirPath;
                            }
                        }
                        if (ze.isDirectory()) {
                            continue;
                        }
                        FileOutputStream out = new FileOutputStream(entryFile);
                        DataOutputStream stream = new DataOutputStream(out);
                        int len = 0;
                        int numWritten = 0;
                        byte[] buf = new byte[128];
                        while ((len = in.read(buf, 0, 128)) > 0) {
                            stream.write(buf, 0, len);
                            numWritten += len;
                            Natives.handleCletEvent(NexusHal.NEXUS_EMPTY_EVENT, 0, 0, 0);
                        }
                        stream.flush();
                        out.getFD().sync();
                        in.closeEntry();
                        stream.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // The one-argument DeleteFolder checks the internal root first, which is where
                    // this branch extracted.
                    DeleteFolder(path);
                    return false;
                }

                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return false;
            }

        }

        // delete zip file
        File f0 = new File(getSdCardFilePaht() + path + file);
        // The archive is looked up again under sdcard, then internal; if neither copy exists, the
        // method returns false even though extraction finished.
        if (f0.exists()) {
            new File(getSdCardFilePaht(), path + file).delete();
            f0.delete();
        } else {
            File f1 = new File(GetAbsolutPath() + path + file);
            if (f1.exists()) {
                new File(GetAbsolutPath(), path + file).delete();
                f1.delete();
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Starts a download thread and blocks on join until it ends, then returns mFileDownRet. When
     * GvActivity.mPause is true, no thread starts and the result is ERROR_FAIL; an interrupted
     * join returns whatever the slot holds at that moment.
     */
    public static int GetFileFromHttp(String fileUrl, String filePath, String fileName, int fileSize, boolean showProgress) {
        mFileDownRet = ERROR_FAIL;

        GvUtils.log("+-------------------------------");
        GvUtils.log("|	GetFileFromHttp	 ");
        GvUtils.log("|	GetFileFromHttp	fileUrl " + fileUrl);
        GvUtils.log("|	GetFileFromHttp	filePath " + filePath);
        GvUtils.log("|	GetFileFromHttp	fileName " + fileName);
        GvUtils.log("+-------------------------------");

        if (GvActivity.mPause == false) {
            GvUtils.log("+-------------------------------");
            GvUtils.log("|	FileDownThread_Ex create	 ");
            GvUtils.log("+-------------------------------");

            // This overload passes -1 for both position arguments that GetFileFromHttp_Ex takes
            // from its caller.
            mThread = new FileDownThread_Ex(fileUrl, filePath, fileName, fileSize, -1, -1, showProgress);
            mThread.start();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return mFileDownRet;
    }

    /**
     * Always requests progress display.
     */
    public static int GetFileFromHttp(String fileUrl, String filePath, String fileName, int fileSize) {
        return GetFileFromHttp(fileUrl, filePath, fileName, fileSize, true);
    }

    /**
     * GetFileFromHttp
     * 
     * @param fileUrl
     *            , filePath, fileName
     * @return result
     */
    public static int GetFileFromHttp_Ex(String fileUrl, String filePath, String fileName, int fileSize, int curNum, int totalNum, boolean showProgress) {
        // Same blocking flow as GetFileFromHttp, but forwards curNum and totalNum to the thread,
        // and when showProgress is false it keeps the loading dialog up for the whole wait.
        mFileDownRet = ERROR_FAIL;

        GvUtils.log("+-------------------------------");
        GvUtils.log("|	GetFileFromHttp	 ");
        GvUtils.log("|	GetFileFromHttp	fileUrl " + fileUrl);
        GvUtils.log("|	GetFileFromHttp	filePath " + filePath);
        GvUtils.log("|	GetFileFromHttp	fileName " + fileName);
        GvUtils.log("+-------------------------------");

        if (GvActivity.mPause == false) {
            GvUtils.log("+-------------------------------");
            GvUtils.log("|	FileDownThread_Ex create	 ");
            GvUtils.log("+-------------------------------");

            if (showProgress == false) {
                ((NexusGLActivity) NexusGLActivity.myActivity).showLoadingDialog();
            }

            mThread = new FileDownThread_Ex(fileUrl, filePath, fileName, fileSize, curNum, totalNum, showProgress);
            mThread.start();

            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Hidden whenever showProgress is false, even when a pause skipped showing it;
        // NexusGLActivity.myActivity must be a NexusGLActivity for the cast.
        if (showProgress == false) {
            ((NexusGLActivity) NexusGLActivity.myActivity).hideLoadingDialog();
        }
        return mFileDownRet;
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // DeleteFolder
    // ///////////////////////////////////////////////////////////////////////////////
    public static boolean DeleteFolder(String szPath) {
        // Tries the internal root first and the sdcard root second; a path missing in both counts
        // as already deleted and returns true.
        GvUtils.log("+-------------------------------");
        GvUtils.log("|	DeleteFolder: " + szPath);
        GvUtils.log("+-------------------------------");

        File targetFolder = null;

        targetFolder = new File(GetAbsolutPath() + szPath);
        if (!targetFolder.exists()) {
            targetFolder = new File(getSdCardFilePaht() + szPath);
            if (!targetFolder.exists()) {
                return true;
            }
        }

        return DoDeleteFolder(targetFolder);
    }

    /**
     * With issdcard true, only the sdcard root is considered; with false, the internal copy is
     * deleted if present, otherwise the sdcard copy. Returns true when there is nothing to delete.
     */
    public static boolean DeleteFolder(String szPath, boolean issdcard) {
        GvUtils.log("+-------------------------------");
        GvUtils.log("|	DeleteFolder: " + szPath);
        GvUtils.log("+-------------------------------");

        File targetFolder = null;

        if (!issdcard) {
            targetFolder = new File(GetAbsolutPath() + szPath);
            if (targetFolder != null && targetFolder.exists()) {
                return DoDeleteFolder(targetFolder);
            }
        }

        targetFolder = new File(getSdCardFilePaht() + szPath);
        if (!targetFolder.exists()) {
            return true;
        }

        return DoDeleteFolder(targetFolder);
    }

    /**
     * Depth-first delete: files are removed, subfolders are handled recursively, then the folder
     * itself is deleted. The result only says whether targetFolder is gone; a child that fails to
     * delete leaves the folder non-empty, so it still exists. Expects an existing directory,
     * because the listFiles array is used directly.
     */
    private static boolean DoDeleteFolder(File targetFolder) {

        File[] childFile = targetFolder.listFiles();
        int size = childFile.length;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (childFile[i].isFile())
                    childFile[i].delete();
                else
                    DoDeleteFolder(childFile[i]);
            }
        }
        targetFolder.delete();
        return (!targetFolder.exists());
    }

    /**
     * Estimated in-memory size: 2 bytes per pixel for ARGB_4444 and RGB_565, 4 for ARGB_8888, and
     * 1 per pixel otherwise, including when getConfig returns null. A 100x50 ARGB_8888 bitmap
     * gives 5000*4 = 20000.
     */
    public static long getSizeInBytes(Bitmap bitmap) {
        final Bitmap.Config conf = bitmap.getConfig();
        final int pxCount = bitmap.getWidth() * bitmap.getHeight();

        if (conf == Bitmap.Config.ARGB_4444 || conf == Bitmap.Config.RGB_565) {
            return pxCount * 2;
        } else if (conf == Bitmap.Config.ARGB_8888) {
            return pxCount * 4;
        }
        return (long) pxCount;
    }

    /**
     * Writes the bitmap as PNG to root+filePath+fileName. Returns 1 on success, ERROR_STORAGE_FAIL
     * when neither root has room, or ERROR_FAIL when writing throws.
     */
    public static int SaveImageData(Bitmap aBm, String filePath, String fileName) {
        int ret = -1;

        GvUtils.log("FileDownUtil.SaveIamgeData ================");

        // get available extenal memory
        String Savepath;
        boolean issdcard = false;
        long fileSize = getSizeInBytes(aBm);

        // External storage needs more than three times the raw size free, internal storage at
        // least three times. For the 20000-byte example, external must report over 60000 free
        // bytes; when it is unmounted it reports -1, and internal storage is tried.
        if (getExteranlMemoryAvailableSize() > fileSize * 3) {
            Savepath = getSdCardFilePaht();
            issdcard = true;
        } else {
            // get available internal memory
            if (getAvailableInternalMemorySize() >= fileSize * 3) {
                Savepath = GetAbsolutPath();
            } else {
                return ERROR_STORAGE_FAIL;
            }
        }

        GvUtils.log("FileDownUtil.SaveIamgeData > path = " + Savepath);

        // make folder
        makeFolder(issdcard, filePath);

        // save image
        try {
            // The makeFolder result above is ignored, since -1 only means the folder already
            // existed. The whole PNG is built in memory before the output file is opened.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            aBm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            File file = new File(Savepath + filePath, fileName);

            FileOutputStream fout = new FileOutputStream(file);
            if (fout != null) {
                byte[] bytes = baos.toByteArray();
                GvUtils.log("real bytes : " + bytes);
                fout.write(bytes);
                fout.flush();
                // Synced before close, as in unZip.
                fout.getFD().sync();
                fout.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file on failure; this string join names the same file as
            // File(dir, name) above only when filePath ends with '/'.
            File file = new File(Savepath + filePath + fileName);
            if (file.exists()) {
                file.delete();
            }
            return ERROR_FAIL;
        } catch (Exception e) {
            e.printStackTrace();
            File file = new File(Savepath + filePath + fileName);
            if (file.exists()) {
                file.delete();
            }
            return ERROR_FAIL;
        }
        GvUtils.log("================FileDownUtil.SaveIamgeData");
        ret = 1;
        return ret;
    }

    // //////////////////////////////////////////////////////////////////
    // getLoadFilePath.
    // //////////////////////////////////////////////////////////////////
    public static String getLoadFilePath(String filePath, String fileName) {
        // Returns the sdcard path when the file exists there, otherwise the internal path if it
        // exists there, otherwise null; exceptions are swallowed and also give null.
        String path = null;

        String sdPath = getSdCardFilePaht();
        String loadPath = sdPath + filePath + fileName;
        try {
            File file = new File(loadPath);
            if (file.exists()) {
                path = loadPath;
            } else {
                loadPath = GetAbsolutPath() + filePath + fileName;
                file = new File(loadPath);
                if (file.exists()) {
                    path = loadPath;
                }
            }
        } catch (Exception e) {

        }
        return path;
    }

}
