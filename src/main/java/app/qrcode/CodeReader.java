/*
 * Decodes a QR code from a Frame with ZXing's QRCodeReader. It first turns the app's Hint keys
 * into ZXing hint types, then maps each ZXing failure onto the app's matching exception.
 */
package app.qrcode;

import app.barcode.BadFormatException;
import app.barcode.DecodeException;
import app.barcode.DecodeResult;
import app.barcode.Frame;
import app.barcode.Hint;
import app.barcode.LookupException;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

// Reads a QR code from a frame
public class CodeReader {

    public CodeReader() {
    }

    public DecodeResult decode(Frame frame, Hashtable hints) throws LookupException, DecodeException, BadFormatException {
        // Only entries keyed by a Hint are copied, and all other keys are skipped. Null hints give
        // an empty map.
        Map<DecodeHintType, Object> map = new EnumMap<>(DecodeHintType.class);
        if (hints != null) {
            for (Object entry : hints.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                if (e.getKey() instanceof Hint) {
                    map.put(((Hint) e.getKey()).type, e.getValue());
                }
            }
        }
        // A code that is not found becomes LookupException, a checksum failure DecodeException and
        // a format failure BadFormatException, each keeping the ZXing exception as its cause.
        try {
            Result result = new QRCodeReader().decode(frame.bitmap, map);
            return new DecodeResult(result.getText());
        } catch (NotFoundException e) {
            throw new LookupException(e);
        } catch (ChecksumException e) {
            throw new DecodeException(e);
        } catch (FormatException e) {
            throw new BadFormatException(e);
        }
    }
}
