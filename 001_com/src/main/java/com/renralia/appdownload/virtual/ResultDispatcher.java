/*
 * Routes each ResultCallback result to VirtualCellManager by the code carried in timestamp. List
 * codes parse the response into that category's cell list with a fixed id: 1000 apps, 1001 games,
 * 1002 recs, 1003 life, 1004 news. Each then stores the list size as the category's pending count
 * and requests its images. Codes 20 to 24 hand each loaded image to the matching onXImageLoaded,
 * and codes 30 and 40 only log.
 */
package com.renralia.appdownload.virtual;

import android.util.Log;

class ResultDispatcher implements VirtualDownloadManager.ResultCallback {
	final VirtualCellManager owner;

	ResultDispatcher(VirtualCellManager owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(long timestamp, String url, Object result, boolean success) {
		// timestamp is narrowed to int to pick the case. The TYPE_ constants differ from 20 to 24,
		// 30 and 40, since a switch allows no duplicate labels.
		switch ((int) timestamp) {
		case VirtualCellManager.TYPE_GAMES:
			String appListData = (String) result;
			this.owner.gameCells = JsonAppParser.parseAppList(appListData, 1001);
			// Five games give pendingGames 5 and one image request round. An empty list finishes
			// the category at once, while a null list, from a null response, does neither.
			if (this.owner.gameCells != null && this.owner.gameCells.size() > 0) {
				this.owner.pendingGames = this.owner.gameCells.size();
				this.owner.requestGameImages();
				break;
			}
			if ((this.owner.gameCells != null) && (this.owner.gameCells.size() <= 0))
				this.owner.onPendingRequestDone(VirtualCellManager.TYPE_GAMES);
			break;

		// Same steps as games, for apps parsed with id 1000.
		case VirtualCellManager.TYPE_APPS:
			String recoListData = (String) result;
			this.owner.appCells = JsonAppParser.parseAppList(recoListData, 1000);

			if (this.owner.appCells != null && this.owner.appCells.size() > 0) {
				this.owner.pendingApps = this.owner.appCells.size();
				this.owner.requestAppImages();
				break;
			}
			if ((this.owner.appCells != null) && (this.owner.appCells.size() <= 0))
				this.owner.onPendingRequestDone(VirtualCellManager.TYPE_APPS);
			break;

		// Same steps again for recs, life and news, each with its own list, pending count and
		// image request.
		case VirtualCellManager.TYPE_RECS:
			String newRecoListData = (String) result;
			this.owner.recCells = JsonAppParser.parseAppList(newRecoListData, 1002);

			if (this.owner.recCells != null && this.owner.recCells.size() > 0) {
				this.owner.pendingRecs = this.owner.recCells.size();
				this.owner.requestRecImages();
				break;
			}
			if ((this.owner.recCells != null) && (this.owner.recCells.size() <= 0))
				this.owner.onPendingRequestDone(VirtualCellManager.TYPE_RECS);
			break;
		case VirtualCellManager.TYPE_LIFE:
			String lifeListData = (String) result;
			this.owner.lifeCells = JsonAppParser.parseAppList(lifeListData, 1003);

			if (this.owner.lifeCells != null && this.owner.lifeCells.size() > 0) {
				this.owner.pendingLife = this.owner.lifeCells.size();
				this.owner.requestLifeImages();
				break;
			}
			if ((this.owner.lifeCells != null) && (this.owner.lifeCells.size() <= 0))
				this.owner.onPendingRequestDone(VirtualCellManager.TYPE_LIFE);
			break;
		case VirtualCellManager.TYPE_NEWS:
			String newsListData = (String) result;
			this.owner.newsCells = JsonAppParser.parseAppList(newsListData, 1004);

			if (this.owner.newsCells != null && this.owner.newsCells.size() > 0) {
				this.owner.pendingNews = this.owner.newsCells.size();
				this.owner.requestNewsImages();
				break;
			}
			if ((this.owner.newsCells != null) && (this.owner.newsCells.size() <= 0))
				this.owner.onPendingRequestDone(VirtualCellManager.TYPE_NEWS);
			break;
		case 20: {
			this.owner.onGameImageLoaded(url, result);
			break;
		}
		case 21: {
			this.owner.onAppImageLoaded(url, result);
			break;
		}
		case 22: {
			this.owner.onRecImageLoaded(url, result);
			break;
		}
		case 23: {
			this.owner.onLifeImageLoaded(url, result);
			break;
		}
		case 24: {
			this.owner.onNewsImageLoaded(url, result);
			break;
		}
		case 30: {
			Log.e("appdownload", "download=" + (String) result);
			break;
		}
		case 40: {
			Log.e("appdownload", "install=" + (String) result);
			break;
		}
		default: {
			break;
		}
		}
	}
}
