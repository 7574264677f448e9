/*
 * Area lists for province, city and district, each an array of Zones. A Zone prints as its text
 * and is equal to another Zone with the same id, or to a String equal to its id.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.common.utils.ObjectUtils;

public class AreaJson {

	public class Zone {
		public String id;
		public String text;

		/**
		 * A Zone built from text alone gets the fixed id "000000", so all such Zones are equal to
		 * each other.
		 */
		public Zone(String text) {
			this.text = text;
			this.id = "000000";
		}

		@Override
		public String toString() {
			return text;
		}

		@Override
		public boolean equals(Object o) {
			if (o != null) {
				if (o instanceof String) {
					return ObjectUtils.equalsDeep(o, this.id);
				} else if (o instanceof Zone) {
					return ObjectUtils.equalsDeep(((Zone) o).id, this.id);
				}
			}
			// For any other type, equality falls back to object identity.
			return super.equals(o);
		}
	}

	public AreaJson.Zone[] province;
	public AreaJson.Zone[] city;
	public AreaJson.Zone[] district;
}
