// Stand-in for libpd's IoUtils, with the one call FuncGen makes: unzipping a resource, for real.
package org.puredata.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class IoUtils
{
    /** Unzips in into dir, making folders as needed; a file already there is replaced only if overwrite is true. */
    public static void extractZipResource(InputStream in, File dir, boolean overwrite) throws IOException
    {
        try (ZipInputStream zip = new ZipInputStream(in))
        {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
            {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory())
                    file.mkdirs();
                else if (overwrite || !file.exists())
                {
                    file.getParentFile().mkdirs();
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
