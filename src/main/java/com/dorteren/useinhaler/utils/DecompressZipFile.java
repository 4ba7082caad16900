/*
 * Extracts the zip file at location+zipFile into the location folder. The constructor creates that
 * folder. unzip walks the entries in order, making folders for directory entries and copying file
 * entries in 8192-byte chunks. Each entry name is canonicalized against location first. An entry
 * that would land outside location throws, which stops the whole extraction and makes unzip return
 * false.
 */
package com.dorteren.useinhaler.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class unzip the zip files
 */
public class DecompressZipFile
{
    private String location;
    private String zipFile;

    /**
     * Paths are built by plain concatenation, so location must end with a separator. For example,
     * "/x/Inhaler/" + "a.zip" works, while "/x/Inhaler" + "a.zip" would give "/x/Inhalera.zip".
     */
    public DecompressZipFile(String zipFile, String location)
    {

        this.zipFile = zipFile;

        this.location = location;

        dirChecker("");
    }


    public boolean unzip()
    {
        // The result is true only when every entry is processed without an exception. Files
        // already written before a failure stay on disk.
        boolean unzipped = false;
        try
        {
            FileInputStream fin = new FileInputStream(location+zipFile);
            ZipInputStream zin = new ZipInputStream(fin);

            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null)
            {
                Log.v("Decompress", "Unzipping " + ze.getName());

                // Directory entries are checked too, because resolveEntry runs before the
                // directory test.
                File target = resolveEntry(ze.getName());

                if(ze.isDirectory())
                {
                    dirChecker(ze.getName());
                }
                else
                {
                    // Parent folders are created here because a file entry can come before the
                    // directory entry for its folder.
                    target.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = zin.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, len);
                    }
                    fout.close();

                    zin.closeEntry();
                }

            }
            zin.close();
            unzipped=true;
        }
        catch(Exception e)
        {
            // Any failure is logged and reported only through the false return value.
            Log.e("Decompress", "unzip", e);
        }

        return unzipped;
    }

    private File resolveEntry(String name) throws IOException
    {
        File base = new File(location).getCanonicalFile();
        File target = new File(location + name).getCanonicalFile();
        // For example, location "/a/b/" with entry "../c.txt" resolves to "/a/c.txt". That path
        // does not start with "/a/b/", so the entry is refused. An entry that resolves to location
        // itself passes the equality test.
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator))
        {
            throw new IOException("Zip entry outside target folder: " + name);
        }
        return target;
    }

    private void dirChecker(String dir)
    {
        File f = new File(location+dir);

        if(!f.isDirectory())
        {
            f.mkdirs();
        }
    }

}
