package it.aruba.mobile.network.api_mapping.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import java.util.List;
import org.junit.Test;

/**
 * The pending-transaction answer, whose PendingData items the sign-in screen receives, read
 * through the adapters that Moshi finds by itself from @JsonClass(generateAdapter = true).
 */
public class PendingTrxResponseMoshiTest {

    private static final String ANSWER = "{"
            + "\"meta\":{\"timestamp\":\"2024-05-06T10:15:30Z\",\"apiversion\":\"1.2\"},"
            + "\"data\":{\"pendingTrxReqList\":["
            + "{\"pendingTrxData\":\"eyJ0cngiOiIxMjMifQ\",\"insertTs\":1714990530000,\"channel\":\"PUSH\"},"
            + "{\"pendingTrxData\":\"eyJ0cngiOiI0NTYifQ\",\"insertTs\":1714990590000}"
            + "]},"
            + "\"errors\":[{\"code\":\"W01\",\"message\":\"Richiesta in attesa\",\"detailedMessage\":null}],"
            + "\"extra\":{\"ignored\":[1,2,3]}"
            + "}";

    @Test
    public void readsPendingTransactionsAnswer() throws Exception {
        JsonAdapter<GenericResponseDtoUserPendingTrxDto> adapter =
                new Moshi.Builder().build().adapter(GenericResponseDtoUserPendingTrxDto.class);
        assertTrue(adapter.toString(), adapter.toString().contains("GeneratedJsonAdapter(GenericResponseDtoUserPendingTrxDto)"));

        GenericResponseDtoUserPendingTrxDto answer = adapter.fromJson(ANSWER);
        assertNotNull(answer);
        assertEquals("2024-05-06T10:15:30Z", answer.getMeta().getTimestamp());
        assertEquals("1.2", answer.getMeta().getApiversion());

        List<PendingData> pending = answer.getPendingData().getPendingTrxReqList();
        assertEquals(2, pending.size());
        assertEquals("eyJ0cngiOiIxMjMifQ", pending.get(0).getPendingTrxData());
        assertEquals(1714990530000L, pending.get(0).getInsertTs());
        assertEquals(1714990590000L, pending.get(1).getInsertTs());

        assertEquals(1, answer.getErrors().size());
        assertEquals("W01", answer.getErrors().get(0).getCode());
        assertEquals("Richiesta in attesa", answer.getErrors().get(0).getMessage());

        // written back and read again, the answer is the same
        assertEquals(answer, adapter.fromJson(adapter.toJson(answer)));
    }
}
