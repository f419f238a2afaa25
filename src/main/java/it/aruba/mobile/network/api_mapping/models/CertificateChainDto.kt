package it.aruba.mobile.network.api_mapping.models

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

/**
 * [CertificateChainDto]를 위한 모델.
 *
 * @property fullReleasedBy 전체 발급된 기관.
 * @property rootName 루트 이름
 * @property companyName 회사 이름
 * @property releasedTo 발급된 대상
 * @property releasedBy 발급된 기관
 * @property validFrom 유효한 시작 기간
 * @property validUntil 유효한 종료 기간
 * @property serialNumber 시리얼번호
 * @property issued 모델
 */
@JsonClass(generateAdapter = true)
data class CertificateChainDto(
    @Json(name = "fullReleasedBy") val fullReleasedBy: String? = null,
    @Json(name = "rootName") val rootName: String? = null,
    @Json(name = "companyName") val companyName: String? = null,
    @Json(name = "releasedTo") val releasedTo: String? = null,
    @Json(name = "releasedBy") val releasedBy: String? = null,
    @Json(name = "validFrom") val validFrom: Long? = null,
    @Json(name = "validUntil") val validUntil: Long? = null,
    @Json(name = "serialNumber") val serialNumber: String? = null,
    @Json(name = "issued") val issued: CertificateChainDto? = null
) : Parcelable {

    /**
     * [CertificateChainDto]를 생성.
     *
     * @param parcel 데이터를 사용하는 [Parcel].
     */
    constructor(parcel: Parcel) : this(
        fullReleasedBy = parcel.readString(),
        rootName = parcel.readString(),
        companyName = parcel.readString(),
        releasedTo = parcel.readString(),
        releasedBy = parcel.readString(),
        validFrom = parcel.readValue(Long::class.java.classLoader) as? Long,
        validUntil = parcel.readValue(Long::class.java.classLoader) as? Long,
        serialNumber = parcel.readString(),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the overload that also takes the expected class is used, with the same
            // class loader as the older call.
            parcel.readParcelable(CertificateChainDto::class.java.classLoader, CertificateChainDto::class.java)
        } else {
            parcel.readParcelable(CertificateChainDto::class.java.classLoader)
        }
    )

    /**
     * [Parcel]에 현재 개체의 데이터를 기록합니다.
     *
     * @param parcel 매개변수의 데이터를 평면화해야 하는 [Parcel] 개체입니다.
     * @param flags 개체가 플랫화되어야 하는 방법을 지정하는 `0` 또는 [Parcelable.PARCELABLE_WRITE_RETURN_VALUE] 플래그와 함께 수행해야 합니다.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel stores no field names, so this write order must match the read order in the
        // Parcel constructor exactly. Swapping two writes silently gives fields the wrong values.
        parcel.writeString(fullReleasedBy)
        parcel.writeString(rootName)
        parcel.writeString(companyName)
        parcel.writeString(releasedTo)
        parcel.writeString(releasedBy)
        // writeValue is used instead of writeLong so that a null Long survives. readValue then
        // returns null, and the as? cast keeps it null.
        parcel.writeValue(validFrom)
        parcel.writeValue(validUntil)
        parcel.writeString(serialNumber)
        // A null issued is written as null and read back as null, which ends the chain. Each
        // non-null level nests one more parcel of this same type.
        parcel.writeParcelable(issued, flags)
    }

    /**
     * 현재 개체에 포함된 [Parcelable] 인스턴스 참조에 대한 유형.
     *
     * @return [Parcelable] 개체에 포함된 [Parcelable] 인스턴스 참조 유형을 나타내는 비트 마스크를 반환합니다.
     */
    override fun describeContents(): Int {
        // None of the fields holds a file descriptor, so no content flags are reported.
        return 0
    }

    /**
     * 특정 범주에 저장된 [Parcelable] 유형의 데이터를 생성하는 데 사용할 수 있는 인터페이스를 제공하는 객체를 관리합니다.
     */
    companion object CREATOR : Parcelable.Creator<CertificateChainDto> {

        /**
         * [Parcel]에서 클래스를 생성합니다.
         *
         * @param parcel 개체가 복원될 [Parcel]입니다.
         * @return 새 [CertificateChainDto]를 반환합니다.
         */
        override fun createFromParcel(parcel: Parcel): CertificateChainDto {
            return CertificateChainDto(parcel)
        }

        /**
         * [CertificateChainDto] 배열을 생성합니다.
         *
         * @param size 생성할 [CertificateChainDto]의 크기
         * @return 새로 생성된 [CertificateChainDto] 배열을 반환합니다.
         */
        override fun newArray(size: Int): Array<CertificateChainDto?> {
            return arrayOfNulls(size)
        }
    }
}
