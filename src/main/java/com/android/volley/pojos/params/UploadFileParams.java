/*
 * POST parameters carrying a map of text values and a map of files.
 */
package com.android.volley.pojos.params;

import java.io.File;
import java.util.HashMap;

public abstract class UploadFileParams extends JPostParams {
    public abstract HashMap<String, String> getParams();

    public abstract HashMap<String, File> getFileParams();
}
