/*
 * Builds a multipart/form-data body from a map of files and a map of text fields, sends it through
 * Volley, and hands the response to a listener as decoded text. getBody writes every file part
 * first, then every text part, then the closing delimiter. Each File is read fully into memory by
 * readFile and named by getFileName. The boundary is fixed once per instance and contentType
 * carries the same value, so the header and the body delimiters agree. As in the other request
 * classes, deliverResponse and deliverError decrement RequestManager.pendingRequests, and errors
 * also go to ReloginBroadcaster.
 */
package com.zalratra.imedicare.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MultipartRequest extends Request<String> {

    private final String tag = "AppMultipartRequest";
    private final Response.Listener<String> listener;
    private Map<String, String> headers;
    private String url;
    private Map<String, String> params;
    /**
     * A value may be a File or an ArrayList holding Files; getBody skips null values, other types,
     * and non-File list elements.
     */
    private Map<String, Object> fileParams;
    private int method;


    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Fixed at construction from the current time in milliseconds, so repeated getBody calls on
     * one request use the same delimiter that contentType announces.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final String contentType = "multipart/form-data;boundary=" + boundary;

    /**
     * Holds the body from the last successful getBody; after an IOException it keeps its earlier
     * value, which is null if no build has succeeded yet.
     */
    private byte[] data;

    public MultipartRequest(int method, String url, Map<String, String> params, Map<String,
            Object> fileParams, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.params = params;
        this.fileParams = fileParams;
        this.headers = headers;
        setRetryPolicy(new DefaultRetryPolicy(
                90000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Reads the whole file into a byte array. An open or read failure is printed and yields null.
     * The finally block closes the stream on every path, including the early return.
     */
    private byte[] readFile(final File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // A fixed-size buffer: the loop collects the file in as many reads as it takes, and an
            // empty file ends at once.
            byte[] buffer = new byte[8192];

            int bytesRead = 0;
            // read returns -1 at end of file, and only the bytesRead bytes actually filled are
            // copied from the buffer.
            while ((bytesRead = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            return baos.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
        RequestManager.pendingRequests--;
    }

    /**
     * Rebuilds the whole body from the current maps on every call and re-reads every file, so each
     * file is sent as it is at that moment.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {

            // populate file parameters
            if (fileParams.size() > 0) {
                Iterator<Entry<String, Object>> fileIterator = fileParams.entrySet()
                        .iterator();
                while (fileIterator.hasNext()) {
                    Entry<String, Object> entry = fileIterator.next();
                    if (entry.getValue() != null) {
                        // A File gives one part. An ArrayList gives one part for each File
                        // element, all under the same key; for example, key "attachments" with two
                        // files yields two parts both named "attachments".
                        if (entry.getValue() instanceof File) {
                            writeFilePart(dos, entry.getKey(), readFile(
                                    (File) entry.getValue()), getFileName((File) entry.getValue()));
                        } else if (entry.getValue() instanceof ArrayList) {
                            ArrayList<Object> fileList = (ArrayList<Object>) entry.getValue();
                            for (Object file : fileList) {
                                if (file instanceof File) {
                                    writeFilePart(dos, entry.getKey(), readFile(
                                            (File) file), getFileName((File) file));
                                }
                            }
                        }
                    }
                }
            }

            // populate text payload
            if (params.size() > 0) {
                // Text parts come after all file parts; within each group the order is the map's
                // iteration order.
                Iterator<Entry<String, String>> textIterator = params.entrySet().iterator();
                while (textIterator.hasNext()) {
                    Entry<String, String> entry = textIterator.next();
                    writeTextPart(dos, entry.getKey(), entry.getValue());
                }
            }

            // close multipart form data after text and file data
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // Taken only after the closing "--boundary--" line is written, so a stored body always
            // carries its terminator.
            data = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Part layout: delimiter line, then Content-Disposition with name and filename encoded in
     * UTF-8, then a blank line, the raw bytes and a CRLF. File parts get no Content-Type header.
     */
    private void writeFilePart(DataOutputStream dos, String key, byte[] data, String fileName) throws IOException {
        dos.writeBytes(twoHyphens + boundary + lineEnd);


        dos.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
                + fileName + "\"" + lineEnd).getBytes("UTF-8"));

        dos.writeBytes(lineEnd);

        ByteArrayInputStream fileInputStream = new ByteArrayInputStream(data);
        // available() on a ByteArrayInputStream is the number of bytes not yet read, so the array
        // is copied in chunks of at most 1 MB; a 2.5 MB file goes out as 1 MB, 1 MB and 0.5 MB.
        int bytesAvailable = fileInputStream.available();

        int maxBufferSize = 1024 * 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];

        // read file and write it into form...
        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

        // Once available() reaches 0, the buffer size becomes 0 and a zero-length read returns 0,
        // which ends the loop; an empty array never enters it.
        while (bytesRead > 0) {
            dos.write(buffer, 0, bufferSize);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }

        // The trailing CRLF closes the part's content before the next delimiter line.
        dos.writeBytes(lineEnd);
    }

    /**
     * Text part layout: delimiter line, Content-Disposition, Content-Type, blank line, then the
     * value in UTF-8 and CRLF.
     */
    private void writeTextPart(DataOutputStream dos, String key, String data) throws IOException {
        dos.writeBytes(twoHyphens + boundary + lineEnd);
        dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);

        dos.writeBytes("Content-Type: " + "text/plain; charset=UTF-8" + lineEnd);

        dos.writeBytes(lineEnd);
        // The header lines go through writeBytes, one byte per char, but the value is encoded as
        // UTF-8 to match the charset declared just above.
        dos.write((data + lineEnd).getBytes("UTF-8"));
    }

    /**
     * Keeps the text after the last '/' and strips \ / : * ? " < > | =. Names over 50 characters
     * become "elrivio-attachment" plus the original extension, if any, e.g. a 60-character "...scan.pdf"
     * becomes "elrivio-attachment.pdf".
     */
    private String getFileName(File file) {
        String filePath = file.getPath();
        int pos = filePath.lastIndexOf("/");
        String fileName = filePath.substring(pos + 1).replaceAll("[\\\\/:*?\"<>|=]", "");

        if (fileName.length() > 50) {
            int lastDotIndex = fileName.lastIndexOf(".");
            // lastIndexOf takes the final dot, so "a.tar.gz" keeps only ".gz", and a name with no
            // dot gets no extension.
            String extension = lastDotIndex < 0 ? "" : fileName.substring(lastDotIndex);
            return "elrivio-attachment" + extension;
        } else {
            return fileName;
        }
    }

    @Override
    public String getBodyContentType() {

        return contentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers defer to the superclass's getHeaders().
        return (headers == null) ? super.getHeaders() : headers;
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response's Content-Type header.
            parsed = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener runs first, then the counter drops, then the relogin check runs on
        // the status code.
        super.deliverError(error);
        RequestManager.pendingRequests--;
        ReloginBroadcaster.broadcastReloginPrompt(url, error);
    }
}
