package json.services.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LatLngGeoTransitionSet
{

	private LatLngGeoTransition[] list;
	private String[] messages;

	/**
	 * Starts with empty arrays rather than null, so the getters return empty arrays until the
	 * setters are called.
	 */
	public LatLngGeoTransitionSet()
	{

		list = new LatLngGeoTransition[0];
		messages = new String[0];
	}

	public LatLngGeoTransition[] getList()
	{
		return list;
	}

	public String[] getMessages()
	{
		return messages;
	}

	public void setList(LatLngGeoTransition[] list)
	{
		this.list = list;
	}

	public void setMessages(String[] messages)
	{
		this.messages = messages;
	}

	/**
	 * Sorts the transitions by time and keeps only the 10 most recent ones.
	 */
	public void shrink()
	{
		// Copies into a resizable list, because the Arrays.asList view cannot be shrunk by
		// clear().
		List<LatLngGeoTransition> translist = new ArrayList<>(Arrays.asList(list));

		// Sorts ascending by time, so the most recent entries end up at the tail.
		Collections.sort(translist, new Comparator<LatLngGeoTransition>() {
			@Override
			public int compare(LatLngGeoTransition first, LatLngGeoTransition second)
			{
				return Long.valueOf(first.getTime()).compareTo(second.getTime());

			}
		});

		// For example, 13 entries drop the 3 oldest and leave 10. With ten or fewer entries, all
		// are kept, in time order.
		int size = translist.size();
		if (size > 10)
		{
			size = size - 10;
			translist.subList(0, size).clear();
		}
		list = translist.toArray(new LatLngGeoTransition[0]);
	}

	@Override
	public String toString()
	{
		return "LatLngGeoTransitionSet{" +
				"list=" + Arrays.toString(list) +
				", messages=" + Arrays.toString(messages) +
				'}';
	}
}
