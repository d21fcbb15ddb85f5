/*
 * Contract the examination fragment casts its host activity to, for finishing or stopping the
 * exam.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

/**
 * 该接口由{@link OneKeyExamActivity}实现
 */
public interface ExamHost {
	void onExamFinished();

	void stopExamination();
}
