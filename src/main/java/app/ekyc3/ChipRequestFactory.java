/*
 * Holds the collaborators for building chip-reading requests and exposes static helpers that take
 * the factory as their first argument. mapError turns a status code and body into an exception,
 * and buildChipData decrypts personal fields through a given transformer. signData serializes a
 * hash payload, encrypts it via the signer and packs the result into an ErrorDetails. The
 * remaining helpers read fields or copy values between model types.
 */
package app.ekyc3;

import java.util.Date;

// エラーの変換、個人情報の復号、署名情報の作成、各種データの変換を行う。
public final class ChipRequestFactory {
    public final JpkiApiClient config;
    public final ChipEvent signer;
    public final JsonFieldReader store;
    public final DeviceInfoJson clock;
    public final MaintenanceParser parser;
    public final ResultCallback3 formatter;
    public final ChipListener2 errorFactory;
    public final RequestJsonBuilder serializer;

    /**
     * formatter and errorFactory are stored under wider field types than their parameters.
     * mapError relies on formatter still being a DateRangeFormatter, which holds because this
     * constructor is its only assignment.
     */
    public ChipRequestFactory(JpkiApiClient config, ChipEvent signer, JsonFieldReader store, DeviceInfoJson clock, MaintenanceParser parser, DateRangeFormatter formatter, ContextHolder errorFactory, RequestJsonBuilder serializer) {
        this.config = config;
        this.signer = signer;
        this.store = store;
        this.clock = clock;
        this.parser = parser;
        this.formatter = formatter;
        this.errorFactory = errorFactory;
        this.serializer = serializer;
    }

    public static Exception mapError(ChipRequestFactory factory, asia.liquidinc.ekyc.repackage.ErrorInfo errorInfo) {
        // The exception type depends on the status code alone; only a TitledException goes on to
        // read the body.
        Exception createException = ErrorFactory.createException(errorInfo.statusCode);
        if (createException instanceof asia.liquidinc.ekyc.repackage.TitledException) {
            try {
                MaintenanceParser parser = factory.parser;
                String message = errorInfo.body;
                // getClass() here only dereferences parser, so a null parser fails before parsing.
                parser.getClass();
                MaintenanceInfo maintenanceInfo = MaintenanceParser.parseMaintenance(message);
                ResultCallback3 formatter = factory.formatter;
                String label = maintenanceInfo.message;
                Date date = maintenanceInfo.startDate;
                Date date2 = maintenanceInfo.endDate;
                // The new message is built by the formatter from the maintenance message and its
                // start and end dates, replacing the exception's own.
                String formatDateRange = ((DateRangeFormatter) formatter).formatDateRange(label, date, date2);
                ((asia.liquidinc.ekyc.repackage.TitledException) createException).title = maintenanceInfo.title;
                ((asia.liquidinc.ekyc.repackage.TitledException) createException).message = formatDateRange;
            } catch (asia.liquidinc.ekyc.repackage.ErrorMessage e) {
                // When the body cannot be parsed as maintenance info, the titled exception is
                // dropped. A ResourceErrorException wrapping the parse error and errorFactory is
                // returned instead.
                createException = new asia.liquidinc.ekyc.repackage.ResourceErrorException(e, factory.errorFactory);
            }
        }

        return createException;
    }

    /**
     * Returns null for null personalData. name, birthDate, address, sex and the foreigner
     * judgment must be present. Previous name, zip code and the three kana candidates may be
     * absent and then give null.
     */
    public static PersonalInfo buildChipData(ChipRequestFactory factory, MyNumberRecord personalData, CryptoTransformer proc) throws asia.liquidinc.ekyc.repackage.CryptoWrapException {
        if (personalData == null) {
            return null;
        } else {
            LanguageOption language;
            language = null;
            // Required fields are dereferenced without checks, so a missing one throws
            // NullPointerException.
            String name = proc.transform(personalData.name.text);
            NullableText previous = personalData.previousName;
            String previousName = previous != null ? proc.transform(previous.text) : null;
            String birthDate = proc.transform(personalData.birthDate.text);
            String address = proc.transform(personalData.address.text);
            // The decrypted sex text becomes an int code through ResultCodeMapper.
            int sexCode = ResultCodeMapper.toCode(proc.transform(personalData.sex.text));
            NullableText zip = personalData.zipCode;
            String zipCode = zip != null ? proc.transform(zip.text) : null;
            // The judgment code is used undecoded. If no LanguageOption code matches, language
            // stays null.
            language = LanguageOption.fromCode(personalData.foreignerJudgment.text);

            NullableText lastKana = personalData.lastNameKanaCandidates;
            String lastNameKana = lastKana != null ? proc.transform(lastKana.text) : null;
            NullableText firstKana = personalData.firstNameKanaCandidates;
            String firstNameKana = firstKana != null ? proc.transform(firstKana.text) : null;
            NullableText previousKana = personalData.previousLastNameKanaCandidates;
            String previousLastNameKana = previousKana != null ? proc.transform(previousKana.text) : null;
            return new PersonalInfo(name, previousName, birthDate, address, sexCode, zipCode, language,
                    lastNameKana, firstNameKana, previousLastNameKana);
        }
    }

    /**
     * Builds the signed-hash JSON, encrypts it with data through the signer, and returns one field
     * pairing the signature with its hash, plus the one-time key and challenge code.
     */
    public static ErrorDetails signData(ChipRequestFactory factory, RsaEncryptor rsaEncryptor, AesCipher aesCipher, byte data[], SignedHashData chipPayload)
            throws asia.liquidinc.ekyc.repackage.ChipMessageException2 {
        // ErrorDetails serves as the carrier: items gets the signed field, code the one-time key
        // and message the challenge code.
        ErrorDetails basicProcessingInfo = new ErrorDetails();
        String s;
        try {
            RequestJsonBuilder serializer = factory.serializer;
            s = serializer.buildSignedHashJson(chipPayload);
        }
        catch (asia.liquidinc.ekyc.repackage.JsonParseException jsonParseException) {
            // A serialization failure is rethrown as ChipMessageException2, the only checked
            // exception this method declares.
            throw new asia.liquidinc.ekyc.repackage.ChipMessageException2(jsonParseException);
        }
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        byte signed[] = s.getBytes();
        // signer is cast to CryptoHelper, so any other ChipEvent fails with ClassCastException;
        // the JSON bytes and data go in as separate arguments.
        EncryptionResult encrypted = ((CryptoHelper) (factory.signer)).encryptChallenge(rsaEncryptor, aesCipher, signed, data);
        // The encrypted bytes become a binary part named signatureInfo, paired in one field with
        // the signatureInfoHash value from the same result.
        FormField signedField = new FormField(new BinaryPart("signatureInfo", "signatureInfo", encrypted.data),
                new NameValue("signatureInfoHash", encrypted.hash()));
        basicProcessingInfo.items.add(signedField);
        basicProcessingInfo.code = encrypted.oneTimeKey();
        basicProcessingInfo.message = encrypted.challengeCode();
        return basicProcessingInfo;

    }

    public static JpkiApiClient getConfig(ChipRequestFactory service) {
        return service.config;
    }

    public static ChipEvent getSigner(ChipRequestFactory service) {
        return service.signer;
    }

    public static JsonFieldReader getStore(ChipRequestFactory service) {
        return service.store;
    }

    public static KeyValuePair convertDocument(ChipRequestFactory service, LabelPair2 inputDocument) {
        // A null document gives null; otherwise label and hint are copied.
        return inputDocument == null ? null : new KeyValuePair(inputDocument.label, inputDocument.hint);
    }

    public static SourceCount convertSelfie(ChipRequestFactory service, VerifyResult inputSelfie) {
        // There is no null check here, unlike convertDocument, so a null selfie throws
        // NullPointerException.
        return new SourceCount(inputSelfie.verification, inputSelfie.statusCode);
    }

    public static ChipError convertImage(ChipRequestFactory service, IndexedValue cardImg) {
        // Copies value then index; a null cardImg throws NullPointerException.
        return new ChipError(cardImg.value, cardImg.index);
    }
}
