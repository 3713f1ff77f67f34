package evolution.kod;

/**
 * One ObjectEvents row shown in Events; pagecall holds the page id a page-call event opens.
 */
public class Eventlist {

	private int id;
	private int page;
	private int eventtype;
	private int pagecall;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getEventtype() {
		return eventtype;
	}

	public void setEventtype(int eventtype) {
		this.eventtype = eventtype;
	}

	public int getPagecall() {
		return pagecall;
	}

	public void setPagecall(int pagecall) {
		this.pagecall = pagecall;
	}

}
