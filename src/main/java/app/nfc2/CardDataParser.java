/*
 * Looks up six tagged sections in the raw card bytes with TagFinder, records a bit and a message
 * for each one that comes back empty, and returns either a failure CardInfo with the combined code
 * or a success CardInfo holding every section. When both the card info and location sections are
 * present and the card info contains a full-width opening bracket, the card is marked foreign and
 * the bracketed parts are split into extra fields. Any exception during parsing becomes a CardInfo
 * with code 99999 instead of being thrown.
 */
package app.nfc2;

import cardcrypto.TagFinder;
import idcard.CardInfo;
import idcard.ExceptionFormatter;
import app.pelvevo.ByteUtil;
import app.pelvevo.StatusMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CardDataParser {

    public static CardInfo parse(byte[] bytes) {
        try {
            List<String> data = new ArrayList();

            byte[] cardInfoData = TagFinder.find("2A83088C9B5508050501", bytes);

            // Each missing section adds its own bit to the error code
            int x = 0;
            // The message id is 17000 plus the section's bit, so bit 1 maps to 17001 here and bit
            // 32 maps to 17032 for the codes section.
            if (cardInfoData.length == 0) {
                x++;
                data.add(StatusMessages.messages.get(17001).toString());
            }

            byte[] basicAttrData = TagFinder.find("2A83088C9B5508050503", bytes);

            if (basicAttrData.length == 0) {
                x += 2;
                data.add(StatusMessages.messages.get(17002).toString());
            }

            byte[] portraitData = TagFinder.find("2A83088C9B5508050504", bytes);
            if (portraitData.length == 0) {
                x += 4;
                data.add(StatusMessages.messages.get(17004).toString());
            } else
                portraitData = Arrays.copyOfRange(portraitData, portraitData.length - 8, portraitData.length);

            byte[] signatureData = TagFinder.find("2A83088C9B5508050505", bytes);
            if (signatureData.length == 0) {
                x += 8;
                data.add(StatusMessages.messages.get(17008).toString());
            }

            byte[] locationData = TagFinder.find("2A83088C9B5508050502", bytes);
            if (locationData.length == 0) {
                x += 16;
                data.add(StatusMessages.messages.get(17016).toString());
            }
            boolean foreign = false;
            byte[] localAddressArr = null;
            byte[] plainCardInfo = cardInfoData;
            byte[] localAddress = locationData;
            byte[] basicAttributesArr = null;
            // Bracket handling needs both sections. Otherwise foreign stays false, the bracket
            // fields stay null, and plainCardInfo and localAddress are the unmodified sections.
            if (cardInfoData.length > 0 && locationData.length > 0) {
                if (ByteUtil.containsString("［", cardInfoData)) {
                    foreign = true;
                    localAddress = locationData;
                    // The bracket positions are taken from the card info text
                    if (ByteUtil.containsString("［", cardInfoData)) {
                        // new String uses the platform default charset, so the bracket indexes are
                        // character positions in the decoded text, not byte offsets.
                        String cardInfoText = new String(cardInfoData);
                        String locationText = new String(locationData);
                        // localAddress is the location text with the span from the opening bracket
                        // to the closing bracket cut out; if those positions lie beyond the
                        // location text, substring throws and the result becomes 99999.
                        localAddress = (locationText.substring(0, cardInfoText.indexOf("［")) + locationText.substring(cardInfoText.indexOf("］") + 1)).getBytes();
                    }
                    if (ByteUtil.containsString("［", cardInfoData)) {
                        String originLocation = new String(cardInfoData);
                        // basicAttributesArr is the location text between the two bracket
                        // positions, with the brackets themselves excluded.
                        basicAttributesArr = new String(locationData).substring(originLocation.indexOf("［") + 1, originLocation.indexOf("］")).getBytes();
                    }
                    localAddressArr = ByteUtil.extractBracketedBytes(cardInfoData);
                    plainCardInfo = ByteUtil.removeBracketedSection(cardInfoData);
                }
            }

            byte[] codesData = TagFinder.find("2A83088C9B5508050506", bytes);
            if (codesData.length == 0) {
                x += 32;
                data.add(StatusMessages.messages.get(17032).toString());
            }

            // One missing section is enough to prevent success. For example, missing basic
            // attributes (2) and signature (8) give x = 10 and code 17010, with their two messages
            // joined by "、" after message 17000.
            if (x != 0) {
                x += 17000;
                StringBuilder errorMessage = new StringBuilder();
                for (int i = 0; i < data.size(); i++) {
                    if (i != 0) {
                        errorMessage.append("、");
                    }
                    errorMessage.append(data.get(i));
                }
                String errorMessage_append = StatusMessages.messages.get(17000).toString() + errorMessage;

                return new CardInfo(x, errorMessage_append, null, null,
                        null, null, null, null, null,
                        null, null, null, false);
            } else {
                // Code 0 always pairs with message 0.
                String successMsg = StatusMessages.messages.get(0).toString();
                return new CardInfo(0, successMsg, cardInfoData,
                        plainCardInfo, localAddressArr, basicAttrData,
                        portraitData, signatureData, locationData, localAddress, basicAttributesArr, codesData,
                        foreign);
            }
        } catch (Exception e) {
            e.toString();
            StringBuilder exceptionMessage = new StringBuilder();
            exceptionMessage.append(StatusMessages.messages.get(99999).toString()).append(" : ");
            // The failure text is message 99999, then " : ", then whatever ExceptionFormatter adds
            // for the exception.
            String exceptionDetail = ExceptionFormatter.format(e, exceptionMessage);
            return new CardInfo(99999, exceptionDetail, null, null,
                    null, null, null, null, null,
                    null, null, null, false);
        }
    }
}
