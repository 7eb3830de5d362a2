package com.zaldefen.bikewificam.util;

/**
 * 调整摄像头获取的YUV数据
 *
 */

public class YuvUtil {


    /**
     * Writes the Y plane rows bottom-to-top, then copies imageHeight/4 rows of imageWidth bytes
     * from each chroma region, also bottom-to-top. Sizes are taken from data.length, so the output
     * is always the same length as the input.
     */
    public static byte[] reverseDataRear(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[data.length];
        int i = 0;
        //Y
        int chromaRows = imageHeight / 4;
        for (int j = imageHeight - 1; j >= 0; j--) {
            for (int k = 0; k < imageWidth; k++) {
                yuv[i++] = data[j * imageWidth + k];
            }
        }
        // Number of luma bytes, for example 640 x 480 = 307200. The chroma reads start from this
        // offset.
        int ySize = imageWidth * imageHeight;//Y  数量
        for (int j = (chromaRows - 1); j >= 0; j--) {
            for (int k = 0; k < imageWidth; k++) {
                yuv[i++] = data[j * imageWidth + k + ySize];
            }
        }
        for (int j = (chromaRows - 1); j >= 0; j--) {
            for (int k = 0; k < imageWidth; k++) {
                yuv[i++] = data[j * imageWidth + k + ySize + ySize / 4];
            }
        }
        return yuv;
    }

    /**
     * Reverses both row order and byte order within each row, which turns the image by 180
     * degrees. Chroma planes are handled as (imageWidth/2) x (imageHeight/2) blocks, with V first
     * and then U, as in I420/YV12 layout.
     */
    public static byte[] reverseData180(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[data.length];
        int i = 0;
        //Y
        int halfImageWidth = imageWidth / 2;
        int halfImageHeight = imageHeight / 2;
        for (int j = imageHeight - 1; j >= 0; j--) {
            for (int k = (imageWidth - 1); k >= 0; k--) {
                yuv[i++] = data[j * imageWidth + k];//Y
            }
        }
        int ySize = imageWidth * imageHeight;//Y  数量
        for (int j = (halfImageHeight - 1); j >= 0; j--) {
            // k runs from halfImageWidth down to 1, and the "- 1" in the index maps that onto
            // offsets 0..halfImageWidth-1 inside the row.
            for (int k = (halfImageWidth); k > 0; k--) {
                yuv[i++] = data[j * halfImageWidth + k + ySize - 1];//V
            }
        }
        for (int j = (halfImageHeight - 1); j >= 0; j--) {
            for (int k = (halfImageWidth); k > 0; k--) {
                // The second chroma plane starts after the luma bytes plus one quarter of them. At
                // 640 x 480 that offset is 307200 + 76800 = 384000.
                yuv[i++] = data[j * halfImageWidth + k + ySize + ySize / 4 - 1];//U
            }
        }
        return yuv;
    }

    /**
     * 旋转YUV420图片90度的方法
     */
    public static byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[data.length];
        int halfImageWidth = imageWidth / 2;
        int halfImageHeight = imageHeight / 2;

        // Rotate the Y luma
        int i = 0;
        for (int x = 0; x < imageWidth; x++) {
            for (int y = 1; y <= imageHeight; y++) {
                // y starts at 1, so y * imageWidth - x - 1 reads from the end of row y-1 backward
                // as x grows.
                yuv[i] = data[y * imageWidth - x - 1];
                i++;
            }
        }

        int ySize = imageWidth * imageHeight;//Y  数量

        // Rotate the V chroma
        for (int x = 0; x < halfImageWidth; x++) {
            for (int y = 1; y <= halfImageHeight; y++) {
                // Walks each half-width chroma row from its end, following the same pattern as the
                // luma loop. The "- 1" brings the index back into row y-1.
                yuv[i] = data[(y * halfImageWidth - x) + ySize - 1];
                i++;
            }
        }

        // Rotate the U chroma
        for (int x = 0; x < halfImageWidth; x++) {
            for (int y = 1; y <= halfImageHeight; y++) {
                // y * imageWidth / 2 equals y * halfImageWidth only when imageWidth is even.
                yuv[i] = data[((y * imageWidth / 2 - x) + ySize + ySize / 4) - 1];
                i++;
            }
        }

        return yuv;
    }

    /**
     * 旋转YUV420图片270度的方法
     */
    public static byte[] rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[data.length];
        int i = 0;

        //Y
        int halfImageWidth = imageWidth / 2;
        int halfImageHeight = imageHeight / 2;
        // x starts at imageWidth, and the "- 1" shifts the 1-based x onto column offsets, so on
        // y = 0 the first read is the last byte of row 0.
        for (int x = imageWidth; x > 0; x--) {
            for (int y = 0; y < imageHeight; y++) {
                yuv[i] = data[y * imageWidth + x - 1];
                i++;
            }
        }

        int ySize = imageWidth * imageHeight;//Y  数量
        // Walks chroma columns from right to left. The "- 1" shifts the 1-based x onto column
        // offsets.
        for (int x = halfImageWidth; x > 0; x--) {
            for (int y = 0; y < halfImageHeight; y++) {
                yuv[i] = data[y * halfImageWidth + x + ySize - 1];
                i++;
            }
        }

        for (int x = halfImageWidth; x > 0; x--) {
            for (int y = 0; y < halfImageHeight; y++) {
                yuv[i] = data[y * halfImageWidth + x + ySize + ySize / 4 - 1];
                i++;
            }
        }
        return yuv;
    }

}
