/*
 * Part of the store server stand-in: registers the routes of every part of the app, and serves
 * the store's images as small solid PNGs whose colour follows from the image's name.
 */
package storeserver;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Routes {

    private Routes() {
    }

    static void registerAll(StoreServer server, Store store) {
        server.route("img/*", request -> StoreServer.Reply.png(solidPng(request.path.substring("img/".length()))));
        HomeRoutes.register(server, store);
        AccountRoutes.register(server, store);
        CatalogRoutes.register(server, store);
        ProductRoutes.register(server, store);
        CartRoutes.register(server, store);
        CheckoutRoutes.register(server, store);
        SellerRoutes.register(server, store);
    }

    /** A 64x64 PNG in one mid-dark colour, worked out from the image's name, so it shows on white. */
    static byte[] solidPng(String name) throws Exception {
        // Each image is generated rather than stored: the name's hash is masked to 0..0x7F per
        // channel and raised by 0x20, so every channel lies in 0x20..0x9F with no carry between
        // channels.
        int rgb = (name.hashCode() & 0x7F7F7F) + 0x202020;
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
        png.write(int32(data.length));
        byte[] typeBytes = type.getBytes("US-ASCII");
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
