/*
 * Fetches a certificate's bytes away from the calling thread and reports the outcome to a
 * listener. loadCertificate wraps the request in a CertificateTask. That task runs a
 * CertificateRunnable on the shared thread pool and serves as its callback: success turns the
 * stream into a byte array, and failure passes on the error's cause.
 */
package app.device;

import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import app.action.FileCache;
import app.concurrent.ThreadPool;
import app.kiosk.CertificateRunnable;

import java.io.ByteArrayOutputStream;

public final class CertificateLoader
{
   private final FileCache client;

   public CertificateLoader(FileCache client)
   {
      this.client = client;
   }

   public void loadCertificate(CertificateModel certificate, CertificateListener listener)
   {
      // Returns before the certificate is loaded; the outcome arrives only through the listener.
      new CertificateTask(this.client, certificate, listener).start();
   }

   public interface CertificateListener
   {
      void onCertificateLoaded(CertificateModel certificate, byte[] params);

      void onCertificateUnavailable(CertificateModel certificate, Throwable error);
   }

   private static class CertificateTask implements Task3.Callback
   {
      private final FileCache client;
      private final CertificateModel certificate;
      private final CertificateListener listener;

      CertificateTask(FileCache client, CertificateModel certificate, CertificateListener listener)
      {
         this.client = client;
         this.certificate = certificate;
         this.listener = listener;
      }

      public void start()
      {
         CertificateRunnable task = new CertificateRunnable(this.client, this.certificate, this);
         ThreadPool.getInstance().execute(task);
      }

      public void deliverCertificate(Task3 task, ByteArrayOutputStream stream)
      {
         // A null listener is allowed; the result is then dropped.
         if (this.listener != null)
         {
            this.listener.onCertificateLoaded(this.certificate, stream.toByteArray());
         }
      }

      @Override
      public void onFailure(Task3 task, DownloadError error)
      {
         if (this.listener != null)
         {
            this.listener.onCertificateUnavailable(this.certificate, error.getCause());
         }
      }

      @Override
      public void onSuccess(Task3 task, Object result)
      {
         // The task's result must be a ByteArrayOutputStream; any other type throws
         // ClassCastException here.
         deliverCertificate(task, (ByteArrayOutputStream)result);
      }
   }
}
