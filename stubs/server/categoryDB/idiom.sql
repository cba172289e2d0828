-- The idiom contents DB that the app downloads (stand-in data; idiom.db is made from this file:
-- sqlite3 idiom.db < idiom.sql).
CREATE TABLE tb_contents (id INTEGER PRIMARY KEY, idiom TEXT, sound TEXT, explain TEXT, origin TEXT);
INSERT INTO tb_contents VALUES (1, '一石二鳥', '일석이조', '돌 하나를 던져 새 두 마리를 잡는다는 뜻으로, 한 가지 일로 두 가지 이익을 얻음.', '');
INSERT INTO tb_contents VALUES (2, '五里霧中', '오리무중', '오 리나 되는 짙은 안개 속에 있다는 뜻으로, 무슨 일인지 갈피를 잡을 수 없음.', '후한서');
INSERT INTO tb_contents VALUES (3, '溫故知新', '온고지신', '옛것을 익히고 그것을 미루어서 새것을 앎.', '논어 위정편');
INSERT INTO tb_contents VALUES (4, '塞翁之馬', '새옹지마', '인생의 길흉화복은 변화가 많아서 예측하기가 어려움.', '회남자 인간훈');
INSERT INTO tb_contents VALUES (5, '螢雪之功', '형설지공', '반딧불과 눈빛으로 글을 읽으며 고생 속에서 공부하여 얻은 보람.', '진서 차윤전');
