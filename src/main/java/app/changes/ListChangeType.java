package app.changes;

/**
 * 리스트 변경 종류를 나타내는 열거형.
 */
public enum ListChangeType {
	/***
	 * 아이템이 변경됨
	 */
	CHANGE,
	/***
	 * 더 이상 아이템이 로드되지 않는 상태로 변화
	 */
	NO_MORE_LOAD,
	/***
	 * list의 필터가 적용된 경우
	 */
	FILTER,
	/***
	 * 동작이 취소된 경우
	 */
	UNDO,
	/***
	 * 하위 아이템 삽입 동작
	 */
	ADD_SUB_ITEM,
	/***
	 * 하위 아이템 삭제 동작
	 */
	REM_SUB_ITEM,
	/***
	 * 이동  동작
	 */
	MOVE,
	/***
	 * 연결 동작
	 */
	LINK,
	/***
	 * 연결 해제 동작
	 */
	UNLINK,
	/***
	 * 선택된 아이템에 대한 변화 적용
	 */
	SELECTION,
	/***
	 * 아이템 병합
	 */
	MERGE,
	/***
	 * 아이템 분할
	 */
	SPLIT,
	/***
	 * 아이템 확장
	 */
	EXPANDED,
	/***
	 * 아이템 접기
	 */
	COLLAPSED
}
