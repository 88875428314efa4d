/*
 * Holds an optional on/off choice for each of five time units, from days down to milliseconds, and
 * is built through the nested Builder. A unit left unset stays null in the built object. The
 * private constructor copies the Builder's values once, so later Builder calls do not change a
 * config that is already built.
 */
package com.lorlania.ayuanofindianas.countdownview;

/**
 * 运行中改变 CountdownView 显示哪些时间段；没设置的项（null）保持原样
 */
public class DynamicConfig {
	final Boolean showDay, showHour, showMinute, showSecond, showMillisecond;

	private DynamicConfig(Builder builder) {
		showDay = builder.showDay;
		showHour = builder.showHour;
		showMinute = builder.showMinute;
		showSecond = builder.showSecond;
		showMillisecond = builder.showMillisecond;
	}

	public static class Builder {
		private Boolean showDay, showHour, showMinute, showSecond, showMillisecond;

		public Builder setShowDay(Boolean showDay) {
			this.showDay = showDay;
			return this;
		}

		public Builder setShowHour(Boolean showHour) {
			this.showHour = showHour;
			return this;
		}

		public Builder setShowMinute(Boolean showMinute) {
			this.showMinute = showMinute;
			return this;
		}

		public Builder setShowSecond(Boolean showSecond) {
			this.showSecond = showSecond;
			return this;
		}

		public Builder setShowMillisecond(Boolean showMillisecond) {
			this.showMillisecond = showMillisecond;
			return this;
		}

		public DynamicConfig build() {
			return new DynamicConfig(this);
		}
	}
}
