// Stand-in for the Bukkit 1.8.8 API: a titled row of item slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class Inventory implements Iterable<ItemStack> {

	private final ItemStack[] slots;
	private final String title;

	public Inventory(int size, String title) {
		this.slots = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return slots.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item;
	}

	/** Fills similar stacks up to 64 first, then empty slots; gives back what did not fit. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (int s = 0; s < slots.length && amount > 0; s++) {
				if (slots[s] != null && slots[s].isSimilar(items[i])) {
					// Each stack here is capped at 64, unlike Bukkit, which uses the item's own
					// maximum stack size, such as 1 for tools or 16 for ender pearls.
					int moved = Math.min(amount, 64 - slots[s].getAmount());
					slots[s].setAmount(slots[s].getAmount() + moved);
					amount -= moved;
				}
			}
			for (int s = 0; s < slots.length && amount > 0; s++) {
				if (slots[s] == null) {
					slots[s] = items[i].clone();
					slots[s].setAmount(Math.min(amount, 64));
					amount -= slots[s].getAmount();
				}
			}
			if (amount > 0) {
				ItemStack rest = items[i].clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}

	/** Takes each item's amount from similar stacks; gives back what was not there. */
	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (int s = 0; s < slots.length && amount > 0; s++) {
				if (slots[s] != null && slots[s].isSimilar(items[i])) {
					int taken = Math.min(amount, slots[s].getAmount());
					amount -= taken;
					slots[s].setAmount(slots[s].getAmount() - taken);
					slots[s] = slots[s].getAmount() == 0 ? null : slots[s];
				}
			}
			if (amount > 0) {
				ItemStack rest = items[i].clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}

	/** The first empty slot, or -1 when there is none. */
	public int firstEmpty() {
		for (int s = 0; s < slots.length; s++) {
			if (slots[s] == null) {
				return s;
			}
		}
		return -1;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void remove(ItemStack item) {
		for (int s = 0; s < slots.length; s++) {
			if (item.equals(slots[s])) {
				slots[s] = null;
			}
		}
	}

	public Iterator<ItemStack> iterator() {
		return Arrays.asList(slots).iterator();
	}
}
