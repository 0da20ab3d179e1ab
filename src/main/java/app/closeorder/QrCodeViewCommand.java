/*
 * Carries a QR bitmap to a view's showQrCode method. The tag and the SkipStrategy are the same for
 * every type, so the bitmap reaches only views attached at that moment and is never replayed.
 */
package app.closeorder;

import app.mvp.view.QrPaymentView;

import android.graphics.Bitmap;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Type 0 targets CloseOrderView; every other type is applied to a QrPaymentView.
 */
public final class QrCodeViewCommand extends ViewCommand
{
	public final int commandType;
	public final Bitmap qrBitmap;

	public QrCodeViewCommand(Bitmap qrBitmap, int commandType)
	{
		super("show_qrcode", SkipStrategy.class);

		this.commandType = commandType;
		this.qrBitmap = qrBitmap;
	}

	@Override
	public final void apply(MvpView view)
	{
		switch(commandType)
		{
			case 0: ((CloseOrderView) view).showQrCode(this.qrBitmap); return;
		}
		((QrPaymentView) view).showQrCode(this.qrBitmap);
	};
}
