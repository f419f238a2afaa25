package it.aruba.mobile.network.api_mapping.models

import java.lang.reflect.Constructor

import o.CopyableThreadContextElement
import o.CopyableThrowable
import o.NoOpEncoder
import o.getCoroutineName
import o.getHandled
import o.makeHandled
import o.toState

class GenericResponseDtoViewInvoiceDtoJsonAdapter(reader: toState) :
    getHandled<GenericResponseDtoViewInvoiceDto>() {

        /**
         * Index order (meta 0, data 1, errors 2) must match the when branches in fromJson.
         */
        private val options: makeHandled.extraCallback = makeHandled.extraCallback.onActivityLayout(
        "meta",
        "data",
        "errors"
    )

    private val nullableMetaDtoAdapter = reader.ICustomTabsCallback<MetaDto?>(
        MetaDto::class.java,
        NoOpEncoder,
        "meta"
    )

    private val nullableViewInvoiceDtoAdapter = reader.ICustomTabsCallback<ViewInvoiceDto?>(
        ViewInvoiceDto::class.java,
        NoOpEncoder,
        "data"
    )

    private val nullableListOfBusinessErrorDtoAdapter = reader.ICustomTabsCallback<List<BusinessErrorDto>?>(
        CopyableThrowable.onActivityLayout(List::class.java,
            BusinessErrorDto::class.java),
        NoOpEncoder,
        "errors"
    )

    /**
     * Set lazily by the first read that leaves a key out. A race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GenericResponseDtoViewInvoiceDto>? = null

    /**
     * 54 is the exact length of "GeneratedJsonAdapter(GenericResponseDtoViewInvoiceDto)": 21 + 32
     * + 1.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("GenericResponseDtoViewInvoiceDto")
        append(')')
    }

    override
    fun fromJson(reader: makeHandled): GenericResponseDtoViewInvoiceDto {
        reader.extraCallback()
        // Each key read clears its own bit (meta 1, data 2, errors 4), whether or not its value is
        // null.
        var mask0 = -1
        var meta: MetaDto? = null
        var data: ViewInvoiceDto? = null
        var errors: List<BusinessErrorDto>? = null
        while (reader.onRelationshipValidationResult()) {
            when (reader.extraCallbackWithResult(options)) {
                -1 -> {
                    reader.onTransact()
                    reader.asInterface()
                }

                0 -> {
                    meta = this.nullableMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    data = this.nullableViewInvoiceDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    errors = this.nullableListOfBusinessErrorDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.onActivityResized()
        // The mask equals -8 only when all three keys appeared.
        if (mask0 == -8) {
            @Suppress("UNCHECKED_CAST")
            return GenericResponseDtoViewInvoiceDto(
                meta = meta,
                data = data,
                errors = errors
            )
        } else {
            // Any bit still set means that parameter takes its default. With only "meta" present
            // the mask is -2, so data and errors fall back to null.
            val localConstructorRef = this.constructorRef
                ?: GenericResponseDtoViewInvoiceDto::class.java.getDeclaredConstructor(
                    MetaDto::class.java,
                    ViewInvoiceDto::class.java,
                    List::class.java, Int::class.javaPrimitiveType,
                    getCoroutineName.extraCallbackWithResult
                ).also { this.constructorRef = it }
            return localConstructorRef.newInstance(
				/* p1 = */ meta,
                /* p2 = */ data,
                /* p3 = */ errors,
                /* p4 = */ mask0,
                /* p5 = */ null
            )
        }
    }

    override fun toJson(writer: CopyableThreadContextElement, value_: GenericResponseDtoViewInvoiceDto?) {
        // Null input throws instead of writing null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.ICustomTabsCallback()
        writer.extraCallbackWithResult("meta")
        this.nullableMetaDtoAdapter.toJson(writer, value_.meta)
        writer.extraCallbackWithResult("data")
        this.nullableViewInvoiceDtoAdapter.toJson(writer, value_.data)
        writer.extraCallbackWithResult("errors")
        this.nullableListOfBusinessErrorDtoAdapter.toJson(writer, value_.errors)
        writer.onActivityLayout()
    }
}
