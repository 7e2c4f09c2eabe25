/*
 * Runs the image and invoice tasks end to end against the server that LibraryTestBase starts. Each
 * test first signs in, so that the tasks find a stored token. Each step then starts a task with a
 * Result as its listener and calls drain, which runs the background work and the main-thread
 * callbacks. The test then checks both the Result and what the server recorded.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.beltara.mdp.request.ConfirmInvoiceRequest;
import com.beltara.mdp.request.OperateImageRequest;
import com.beltara.mdp.response.GetInvoicesResponse;
import com.beltara.mdp.task.ConfirmInvoiceTask;
import com.beltara.mdp.task.DeleteImageTask;
import com.beltara.mdp.task.DownloadImageTask;
import com.beltara.mdp.task.GetImageNamesTask;
import com.beltara.mdp.task.GetInvoiceListTask;
import com.beltara.mdp.task.UploadImageTask;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageInvoiceJobsTest extends LibraryTestBase {

    /**
     * One image goes through upload, listing, download and delete, and a download after the delete
     * must fail.
     */
    @Test
    public void imageIsUploadedListedDownloadedAndDeleted() throws Exception {
        signIn();
        // An 8 by 8 image written as JPEG gives real image bytes, so the server's stored copy can
        // be compared byte for byte.
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        OperateImageRequest request = new OperateImageRequest();
        request.setShipmentCode("S1001");
        request.setImageType("pickup");
        request.setFileName("receipt");
        request.setFileExt("jpg");
        request.setFileData(Base64.getEncoder().encodeToString(jpeg.toByteArray()));

        Result upload = new Result();
        new UploadImageTask(context, ENTERPRISE, "receipt", upload).execute(request);
        drain();
        assertTrue(upload.success);
        // The server keys images as shipment/type/name.ext, which here is
        // "S1001/pickup/receipt.jpg", and it stores the decoded Base64 bytes.
        assertArrayEquals(jpeg.toByteArray(), server.images().get("S1001/pickup/receipt.jpg"));
        // Names are listed as name plus extension.
        assertEquals(Collections.singletonList("receipt.jpg"), imageNames().value);

        Result download = new Result();
        // The arguments are, in order: shipment code, enterprise, file name, extension and image
        // type.
        new DownloadImageTask(context, download).execute("S1001", ENTERPRISE, "receipt", "jpg", "pickup");
        drain();
        // On success, the listener's value is the path of the saved file.
        File saved = new File((String) download.value);
        assertTrue(saved.isFile());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), saved.getParentFile());

        // the task's own argument is the image type
        Result delete = new Result();
        new DeleteImageTask(context, "pickup", delete).execute("S1001", ENTERPRISE, "receipt", "jpg");
        drain();
        assertTrue(delete.success);
        assertEquals(Collections.emptyList(), imageNames().value);
        Result again = new Result();
        new DownloadImageTask(context, again).execute("S1001", ENTERPRISE, "receipt", "jpg", "pickup");
        drain();
        // After the delete, the download reports the failure code IM000002 instead of a path.
        assertEquals("IM000002", again.code);
    }

    /**
     * Lists the pickup image names of shipment S1001 and waits for the answer.
     */
    private Result imageNames() throws InterruptedException {
        Result names = new Result();
        new GetImageNamesTask(context, names).execute("S1001", ENTERPRISE, "pickup");
        drain();
        return names;
    }

    @Test
    public void invoicesArePagedAndConfirmed() throws Exception {
        signIn();
        // Against the seeded invoices, status 511 holds INV1001 to INV1003 and status 512 holds
        // INV1004. With a page size of 2, page 1 gives the first two and page 2 gives the third.
        assertEquals(List.of("INV1001", "INV1002"), invoices(2, 1, 511));
        assertEquals(List.of("INV1003"), invoices(2, 2, 511));
        assertEquals(List.of("INV1004"), invoices(10, 1, 512));

        assertTrue(confirm("INV1002").success);
        assertTrue(server.invoiceConfirmed("INV1002"));
        // Confirming INV1002 moves it out of status 511's list and into status 512's list.
        assertEquals(List.of("INV1001", "INV1003"), invoices(10, 1, 511));
        assertEquals(List.of("INV1002", "INV1004"), invoices(10, 1, 512));
        Result unknown = confirm("INV9999");
        assertFalse(unknown.success);
        // An unknown invoice code fails with IV000001 and no success flag.
        assertEquals("IV000001", unknown.code);
    }

    /**
     * The task's arguments are page size, page number and status. Its value is a
     * GetInvoicesResponse, whose codes are returned in the order the server sent them.
     */
    private List<String> invoices(int pageSize, int currentPage, int status) throws InterruptedException {
        Result result = new Result();
        new GetInvoiceListTask(context, ENTERPRISE, result).execute(pageSize, currentPage, status);
        drain();
        List<String> codes = new ArrayList<>();
        for (GetInvoicesResponse.Invoice invoice : ((GetInvoicesResponse) result.value).getData()) {
            codes.add(invoice.getDriverInvoiceCode());
        }
        return codes;
    }

    /**
     * Confirms one invoice for ENTERPRISE as driver D0001 and returns what the listener was told.
     */
    private Result confirm(String driverInvoiceCode) throws InterruptedException {
        ConfirmInvoiceRequest request = new ConfirmInvoiceRequest();
        request.setDriverInvoiceCode(driverInvoiceCode);
        request.setEnterpriseCode(ENTERPRISE);
        request.setDriverCode("D0001");
        Result result = new Result();
        new ConfirmInvoiceTask(context, ENTERPRISE, result).execute(request);
        drain();
        return result;
    }
}
