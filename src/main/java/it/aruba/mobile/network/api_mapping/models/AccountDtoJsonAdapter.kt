/*
 * Converts between JSON objects and AccountDto with Moshi, reading 37 known keys and writing them
 * back under the same names. fromJson matches each key against the options table by index, decodes
 * it with one of the typed adapters built once in the constructor, and clears one bit per key in
 * two int masks. When every key was seen it calls the AccountDto constructor directly. Otherwise
 * it reflectively calls AccountDto's default-arguments constructor with the masks, caching that
 * constructor in constructorRef. toJson writes all properties in the same order as the table.
 */
package it.aruba.mobile.network.api_mapping.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AccountDto>() {
    /**
     * The position of each name is the index selectName returns and the bit cleared in fromJson:
     * indexes 0..31 map to bits of mask0 and 32..36 to bits 0..4 of mask1. Inserting or reordering
     * a name means shifting every later when branch and mask constant. Index 27 is the JSON key
     * "2faStatus", which is stored in the a2fStatus property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
        "status",
        "expireDate",
        "cancellationDate",
        "automaticRenew",
        "name",
        "surname",
        "taxcode",
        "usermail",
        "mobile",
        "vat",
        "size",
        "quota",
        "archiveSize",
        "archiveQuota",
        "storageSize",
        "storageQuota",
        "fileSize",
        "fileQuota",
        "maxAttachment",
        "maxSingleAttachmentSize",
        "maxAttachmentsSize",
        "salesChannel",
        "conversionStrategy",
        "recognitionMethod",
        "recognitionStatus",
        "lastRecognitionModifyDate",
        "2faStatus",
        "isLegalPersonDeleted",
        "businessName",
        "last2faModifyDate",
        "certificationType",
        "lastConversionDate",
        "dvoExpireDate",
        "territoryExpireDate",
        "services",
        "subaccount")

    /**
     * Shared by every optional String property; an explicit JSON null comes back as null and is
     * stored as is.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Used only for the required automaticRenew flag; fromJson also rejects a null result from it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "automaticRenew")

    /**
     * Same String lookup as nullableStringAdapter, but used only for usermail, whose null result
     * fromJson turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "usermail")

    /**
     * Primitive long adapter for the required size and quota values.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "size")

    /**
     * Boxed Long lookup (javaObjectType), so absent or null numeric properties can stay null;
     * shared by every optional Long property.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "archiveSize")

    /**
     * Only conversionStrategy uses this boxed Int adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "conversionStrategy")

    /**
     * Decodes the "2faStatus" key and isLegalPersonDeleted; the label passed here is the Kotlin
     * property name, not the JSON key.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "a2fStatus")

    /**
     * Nested objects are delegated to whatever adapters Moshi provides for ServicesDto and
     * SubAccountDto, and both may be null.
     */
    private val nullableServicesDtoAdapter: JsonAdapter<ServicesDto?> =
        moshi.adapter(ServicesDto::class.java, emptySet(), "services")

    private val nullableSubAccountDtoAdapter: JsonAdapter<SubAccountDto?> =
        moshi.adapter(SubAccountDto::class.java, emptySet(), "subaccount")

    @Volatile
    private var constructorRef: Constructor<AccountDto>? = null

    /**
     * Returns "GeneratedJsonAdapter(AccountDto)"; 32 is only the builder's starting capacity.
     */
    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("AccountDto").append(')')
        }

    /**
     * Expects the reader to be at the start of an object and consumes it through its end token.
     */
    override fun fromJson(reader: JsonReader): AccountDto {
        // Each local holds a property until the object is fully read. Null means the key was not
        // seen or held JSON null, except for the primitive-backed values below.
        var type: String? = null
        
        var status: String? = null
        
        var expireDate: String? = null
        
        var cancellationDate: String? = null
        
        // automaticRenew, size and quota start as false and 0L rather than null because the
        // reflective constructor takes them as primitives, and null cannot be unboxed. When the
        // key is absent, its set mask bit makes the constructor ignore this placeholder.
        var automaticRenew: Boolean? = false
        
        var name: String? = null
        
        var surname: String? = null
        
        var taxcode: String? = null
        
        var usermail: String? = null
        
        var mobile: String? = null
        
        var vat: String? = null
        
        var size: Long? = 0L
        
        var quota: Long? = 0L
        
        var archiveSize: Long? = null
        
        var archiveQuota: Long? = null
        
        var storageSize: Long? = null
        
        var storageQuota: Long? = null
        
        var fileSize: Long? = null
        
        var fileQuota: Long? = null
        
        var maxAttachment: Long? = null
        
        var maxSingleAttachmentSize: Long? = null
        
        var maxAttachmentsSize: Long? = null
        
        var salesChannel: String? = null
        
        var conversionStrategy: Int? = null
        
        var recognitionMethod: String? = null
        
        var recognitionStatus: String? = null
        
        var lastRecognitionModifyDate: String? = null
        
        var a2fStatus: Boolean? = null
        
        var isLegalPersonDeleted: Boolean? = null
        
        var businessName: String? = null
        
        var last2faModifyDate: String? = null
        
        var certificationType: String? = null
        
        var lastConversionDate: String? = null
        
        var dvoExpireDate: Long? = null
        
        var territoryExpireDate: Long? = null
        
        var services: ServicesDto? = null
        
        var subaccount: SubAccountDto? = null
        // All bits start set, and each property that is read clears its own bit: property i clears
        // bit i of mask0 when i < 32, and bit i-32 of mask1 otherwise. A bit still set at the end
        // means the key was absent and the declared default should be used. Bits 5..31 of mask1
        // belong to no property and stay set.
        var mask0 = -0x1
        var mask1 = -0x1
        // Throws if the next token is not the start of an object.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The key is not in options. selectName has not consumed it, so both the name
                    // and its value, including any nested structure, are skipped, and no bit
                    // changes.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // Example: 0xFFFFFFFE clears bit 0, so mask0 goes from -1 (0xFFFFFFFF) to
                    // 0xFFFFFFFE. A repeated key overwrites the value, and clearing an already
                    // cleared bit changes nothing.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    expireDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    cancellationDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    automaticRenew = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for a required primitive is rejected with the
                    // exception from Util.unexpectedNull, which names the property and the reader
                    // path. An absent key is not an error here; the mask handles that case.
                    if (automaticRenew == null) {
                        throw Util.unexpectedNull("automaticRenew",
                            "automaticRenew",
                            reader)
                    }
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    surname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    taxcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    usermail = stringAdapter.fromJson(reader)
                    // Same rule for usermail: an explicit null fails, while an absent key leaves
                    // bit 8 set.
                    if (usermail == null) {
                        throw Util.unexpectedNull(
                            "usermail", "usermail", reader
                        )
                    }
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    mobile = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    vat = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    size = longAdapter.fromJson(reader)
                    // size and quota follow the same rule as automaticRenew; their bits are 11 and
                    // 12 (0x800 and 0x1000).
                    if (size == null) {
                        throw Util.unexpectedNull("size",
                            "size",
                            reader)
                    }
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    quota = longAdapter.fromJson(reader)
                    if (quota == null) {
                        throw Util.unexpectedNull("quota",
                            "quota",
                            reader)
                    }
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    // Optional properties accept null and still clear their bit, so an explicit
                    // null is passed on as null rather than replaced by a default.
                    archiveSize = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    archiveQuota = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }
                15 -> {
                    storageSize = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    storageQuota = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    fileSize = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFDFFFF.toInt()
                }
                18 -> {
                    fileQuota = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFBFFFF.toInt()
                }
                19 -> {
                    maxAttachment = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFF7FFFF.toInt()
                }
                20 -> {
                    maxSingleAttachmentSize = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFEFFFFF.toInt()
                }
                21 -> {
                    maxAttachmentsSize = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFDFFFFF.toInt()
                }
                22 -> {
                    salesChannel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFBFFFFF.toInt()
                }
                23 -> {
                    conversionStrategy = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFF7FFFFF.toInt()
                }
                24 -> {
                    recognitionMethod = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFEFFFFFF.toInt()
                }
                25 -> {
                    recognitionStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFDFFFFFF.toInt()
                }
                26 -> {
                    lastRecognitionModifyDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFBFFFFFF.toInt()
                }
                27 -> {
                    // JSON key "2faStatus": index 27, bit 27 of mask0.
                    a2fStatus = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xF7FFFFFF.toInt()
                }
                28 -> {
                    isLegalPersonDeleted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xEFFFFFFF.toInt()
                }
                29 -> {
                    businessName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xDFFFFFFF.toInt()
                }
                30 -> {
                    last2faModifyDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xBFFFFFFF.toInt()
                }
                31 -> {
                    certificationType = nullableStringAdapter.fromJson(reader)
                    // Bit 31 is the sign bit, so this constant fits an Int without toInt(). mask0
                    // reaches 0 only if bits 0..30 are cleared as well.
                    mask0 = mask0 and 0x7FFFFFFF
                }
                32 -> {
                    lastConversionDate = nullableStringAdapter.fromJson(reader)
                    // From index 32 the bits move to mask1, starting again at bit 0.
                    mask1 = mask1 and 0xFFFFFFFE.toInt()
                }
                33 -> {
                    dvoExpireDate = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFFFD.toInt()
                }
                34 -> {
                    territoryExpireDate = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFFFB.toInt()
                }
                35 -> {
                    services = nullableServicesDtoAdapter.fromJson(reader)
                    mask1 = mask1 and 0xFFFFFFF7.toInt()
                }
                36 -> {
                    subaccount = nullableSubAccountDtoAdapter.fromJson(reader)
                    // subaccount is index 36, which is bit 4 of mask1 and the last bit in use.
                    mask1 = mask1 and 0xFFFFFFEF.toInt()
                }
            }
        }
        reader.endObject()
        // True only when all 37 keys appeared: mask0 is fully cleared and mask1 equals 0xFFFFFFE0,
        // meaning bits 0..4 are cleared and the unused upper bits are still set. Example: if only
        // "vat" (index 10) is missing, mask0 is 0x00000400 and the reflective branch runs.
        if (mask0 == 0x0 && mask1 == 0xFFFFFFE0.toInt()) {
            // Every key was read, so the required values passed the null checks above and none of
            // the !! can be null here.
            return AccountDto(
                type = type,
                status = status,
                expireDate = expireDate,
                cancellationDate = cancellationDate,
                automaticRenew = automaticRenew!!,
                name = name,
                surname = surname,
                taxcode = taxcode,
                usermail = usermail!!,
                mobile = mobile,
                vat = vat,
                size = size!!,
                quota = quota!!,
                archiveSize = archiveSize,
                archiveQuota = archiveQuota,
                storageSize = storageSize,
                storageQuota = storageQuota,
                fileSize = fileSize,
                fileQuota = fileQuota,
                maxAttachment = maxAttachment,
                maxSingleAttachmentSize = maxSingleAttachmentSize,
                maxAttachmentsSize = maxAttachmentsSize,
                salesChannel = salesChannel,
                conversionStrategy = conversionStrategy,
                recognitionMethod = recognitionMethod,
                recognitionStatus = recognitionStatus,
                lastRecognitionModifyDate = lastRecognitionModifyDate,
                a2fStatus = a2fStatus,
                isLegalPersonDeleted = isLegalPersonDeleted,
                businessName = businessName,
                last2faModifyDate = last2faModifyDate,
                certificationType = certificationType,
                lastConversionDate = lastConversionDate,
                dvoExpireDate = dvoExpireDate,
                territoryExpireDate = territoryExpireDate,
                services = services,
                subaccount = subaccount
            )
        } else {
            // At least one key was absent. The synthetic constructor takes the 37 values in
            // AccountDto's parameter order, then the two masks and a marker, and for each set bit
            // it uses that parameter's default instead of the passed value. The type list must
            // match AccountDto's primary constructor exactly, with primitives for automaticRenew,
            // size and quota, or getDeclaredConstructor throws NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AccountDto> = this.constructorRef ?:
            AccountDto::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Long::class.javaObjectType, Long::class.javaObjectType,
                Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                Long::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, 
                Boolean::class.javaObjectType, 
                Boolean::class.javaObjectType, String::class.java, String::class.java, 
                String::class.java, 
                String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
                ServicesDto::class.java, SubAccountDto::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stores the constructor for later calls; a concurrent caller that read null
                    // earlier may still do its own lookup.
                    this.constructorRef = it
                }
            // mask0 and mask1 are passed as the two default-selection ints, and the trailing null
            // fills the DEFAULT_CONSTRUCTOR_MARKER slot.
            return localConstructor.newInstance(type,
                status,
                expireDate,
                cancellationDate,
                automaticRenew,
                name,
                surname,
                taxcode,
                usermail,
                mobile,
                vat,
                size,
                quota,
                archiveSize,
                archiveQuota,
                storageSize,
                storageQuota,
                fileSize,
                fileQuota,
                maxAttachment,
                maxSingleAttachmentSize,
                maxAttachmentsSize,
                salesChannel,
                conversionStrategy,
                recognitionMethod,
                recognitionStatus,
                lastRecognitionModifyDate,
                a2fStatus,
                isLegalPersonDeleted,
                businessName,
                last2faModifyDate,
                certificationType,
                lastConversionDate,
                dvoExpireDate,
                territoryExpireDate,
                services,
                subaccount,
                mask0,
                mask1,
                null)
        }
    }

    /**
     * Writes the object with its keys in options order. A null root value is refused rather than
     * written as JSON null, so callers that need nulls must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AccountDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null optional properties are handed to the nullable adapters, so whether their keys
        // appear in the output depends on the writer's null-serialization setting.
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("expireDate")
        nullableStringAdapter.toJson(writer, value_.expireDate)
        writer.name("cancellationDate")
        nullableStringAdapter.toJson(writer, value_.cancellationDate)
        writer.name("automaticRenew")
        booleanAdapter.toJson(writer, value_.automaticRenew)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("surname")
        nullableStringAdapter.toJson(writer, value_.surname)
        writer.name("taxcode")
        nullableStringAdapter.toJson(writer, value_.taxcode)
        writer.name("usermail")
        stringAdapter.toJson(writer, value_.usermail)
        writer.name("mobile")
        nullableStringAdapter.toJson(writer, value_.mobile)
        writer.name("vat")
        nullableStringAdapter.toJson(writer, value_.vat)
        writer.name("size")
        longAdapter.toJson(writer, value_.size)
        writer.name("quota")
        longAdapter.toJson(writer, value_.quota)
        writer.name("archiveSize")
        nullableLongAdapter.toJson(writer, value_.archiveSize)
        writer.name("archiveQuota")
        nullableLongAdapter.toJson(writer, value_.archiveQuota)
        writer.name("storageSize")
        nullableLongAdapter.toJson(writer, value_.storageSize)
        writer.name("storageQuota")
        nullableLongAdapter.toJson(writer, value_.storageQuota)
        writer.name("fileSize")
        nullableLongAdapter.toJson(writer, value_.fileSize)
        writer.name("fileQuota")
        nullableLongAdapter.toJson(writer, value_.fileQuota)
        writer.name("maxAttachment")
        nullableLongAdapter.toJson(writer, value_.maxAttachment)
        writer.name("maxSingleAttachmentSize")
        nullableLongAdapter.toJson(writer, value_.maxSingleAttachmentSize)
        writer.name("maxAttachmentsSize")
        nullableLongAdapter.toJson(writer, value_.maxAttachmentsSize)
        writer.name("salesChannel")
        nullableStringAdapter.toJson(writer, value_.salesChannel)
        writer.name("conversionStrategy")
        nullableIntAdapter.toJson(writer, value_.conversionStrategy)
        writer.name("recognitionMethod")
        nullableStringAdapter.toJson(writer, value_.recognitionMethod)
        writer.name("recognitionStatus")
        nullableStringAdapter.toJson(writer, value_.recognitionStatus)
        writer.name("lastRecognitionModifyDate")
        nullableStringAdapter.toJson(writer, value_.lastRecognitionModifyDate)
        // Written under "2faStatus" to mirror the read side, not under the property name.
        writer.name("2faStatus")
        nullableBooleanAdapter.toJson(writer, value_.a2fStatus)
        writer.name("isLegalPersonDeleted")
        nullableBooleanAdapter.toJson(writer, value_.isLegalPersonDeleted)
        writer.name("businessName")
        nullableStringAdapter.toJson(writer, value_.businessName)
        writer.name("last2faModifyDate")
        nullableStringAdapter.toJson(writer, value_.last2faModifyDate)
        writer.name("certificationType")
        nullableStringAdapter.toJson(writer, value_.certificationType)
        writer.name("lastConversionDate")
        nullableStringAdapter.toJson(writer, value_.lastConversionDate)
        writer.name("dvoExpireDate")
        nullableLongAdapter.toJson(writer, value_.dvoExpireDate)
        writer.name("territoryExpireDate")
        nullableLongAdapter.toJson(writer, value_.territoryExpireDate)
        writer.name("services")
        nullableServicesDtoAdapter.toJson(writer, value_.services)
        writer.name("subaccount")
        nullableSubAccountDtoAdapter.toJson(writer, value_.subaccount)
        writer.endObject()
    }
}
