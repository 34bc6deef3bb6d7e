/*
 * Reads and writes whole text files: readFile opens a stream and hands it to readStream, which
 * collects the lines and closes the stream, while writeFile replaces a file's content.
 */
package app.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    public static String readFile(File file) throws Exception {
        return readStream(new FileInputStream(file));
    }

    /**
     * A null stream yields an empty string. A non-null stream is closed after it is read, also when
     * reading fails.
     */
    public static String readStream(InputStream inputStream) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (inputStream != null) {
            try {
                // InputStreamReader decodes with the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips "\n", "\r" or "\r\n", and each line, the last included, gets
                    // "\n", so "a\r\nb" reads as "a\nb\n".
                    sb.append(line + '\n');
                }
            } finally {
                inputStream.close();
            }
        }
        return sb.toString();
    }

    public static void writeFile(File file, String text) throws Exception {
        // false opens the file to overwrite it, not to append.
        FileWriter fileWriter = new FileWriter(file, false);
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(text);
            // The system line separator is written after the text.
            bufferedWriter.newLine();
            bufferedWriter.close();
        } finally {
            // Closing the FileWriter again after the BufferedWriter closed it does no harm, and it
            // still closes the file when write throws.
            fileWriter.close();
        }
    }

}
