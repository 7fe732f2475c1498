/*
 * Background thread that queues high-priority bitmap downloads of the goods' big images through
 * the application's thread manager.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.GoodsData;

final class SaveGoodsThread
		extends Thread
{

	SaveGoodsThread(GameSessionBase owner, GoodsData[] buffer)
	{
		this.owner = owner;
		this.goods = buffer;
	}

	public final void run()
	{
		if( this.goods == null )
			return;
		// An image is fetched when the goods version was updated, replacing the stored copy
		// through UPDATE_DB, or when it is not stored yet, saving it through SAVE_TO_DB.
		for( int i = 0; i < this.goods.length; i++ )
			if( this.owner.goodsVersionUpdated || !this.owner.hasValue(this.goods[i].bigImageUrl) )
			{
				HttpBundle request = new HttpBundle(this.goods[i].bigImageUrl, this.owner.self,
						this.owner.goodsVersionUpdated ? SaveMode.UPDATE_DB : SaveMode.SAVE_TO_DB, BitmapParser.class);
				request.createNewInstance = false;
				request.setPriorityHigh();
				AppGenManager.getInstance().getThreadManager().enqueue(request);
			}

	}

	private GameSessionBase owner;

	private final GoodsData[] goods;
}
